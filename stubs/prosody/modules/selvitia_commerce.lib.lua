-- Stand-in for the app's server: catalogs and offers. selvitia:service-catalog:1/2 (a view of the
-- wallet products the owner saved, per kind), gifts:2/3 (the gift studio's catalog),
-- offer-drafts:2 (the owner's bundle drafts), bundles:2 (drafts the owner puts on sale, bought from
-- the wallet), audio:commerce:1 (the audio-stage offer, bought from the wallet), scenes:1 (the
-- scenes the owner publishes) and the distinction entrances pushed when a room is joined.
-- Part of mod_selvitia.
local json = require "util.json";

local function code_ok(code) return code and code:match("^[%w_%-]+$") and #code <= 48; end

---------------------------------------------------------------------------------------------------
-- Service catalog: the wallet products of the requested kind whose fields meet the catalog's rules.
local function catalog_item_ok(kind, p, modern)
	if p.description_ar == "" or p.description_en == "" or #p.title_ar > 80 or #p.title_en > 80 then return false; end
	if kind == "room-game" then return false; end -- card games are not offered by this stand-in
	if kind == "gift" then return p.duration_days == 0 and p.code:sub(1, 5) == "gift-"; end
	if kind == "invitation" then return modern and p.duration_days == 0; end
	if kind == "audio-stage" then return modern and p.code == "audio-stage" and p.duration_days >= 1 and p.duration_days <= 366; end
	return p.duration_days >= 1 and p.duration_days <= 3660;
end
for version, ns in pairs { [1] = "selvitia:service-catalog:1", [2] = "selvitia:service-catalog:2" } do
	serve(ns, function(ctx, reply)
		if ctx.action ~= "catalog" then return "bad-request"; end
		local a = ctx.args;
		local kind, after, exact = a.kind or "", a.after or "", a.code or "";
		local wallet = table_for("wallet");
		local codes = {};
		for code, p in pairs(wallet.products or {}) do
			if p.kind == kind and p.active and code > after and (exact == "" or code == exact)
				and catalog_item_ok(kind, p, version == 2) and code_ok(code) then
				codes[#codes + 1] = code;
			end
		end
		table.sort(codes);
		reply:set { kind = kind, version = version };
		for i, code in ipairs(codes) do
			if i > 25 then reply:set { ["next"] = codes[25] }; break; end
			local p = wallet.products[code];
			reply:add("item", { kind = kind, code = code, ["title-ar"] = p.title_ar, ["title-en"] = p.title_en,
				["description-ar"] = p.description_ar, ["description-en"] = p.description_en,
				["base-price"] = p.price, ["duration-days"] = p.duration_days, revision = p.revision });
		end
	end);
end

---------------------------------------------------------------------------------------------------
-- Gift catalog: gifts the studio saves; room-support prices catalog gifts from here.
local gifts = table_for("gift_catalog");
gifts.items = gifts.items or {};
local ARTWORKS = { heart = true, rose = true, coffee = true, star = true, diamond = true, rocket = true, crown = true };
function gift_catalog_item(code) return gifts.items[code or ""]; end
local function gift_attrs(item)
	return { code = item.code, artwork = item.artwork, ["title-ar"] = item.title_ar, ["title-en"] = item.title_en,
		["description-ar"] = item.description_ar, ["description-en"] = item.description_en, price = item.price,
		["base-price"] = item.price, revision = item.revision, active = item.active, archived = item.archived,
		["scene-code"] = item.scene_code ~= "" and item.scene_code or nil,
		["scene-revision"] = item.scene_code ~= "" and item.scene_revision or nil };
end
for version, ns in pairs { [2] = "selvitia:gifts:2", [3] = "selvitia:gifts:3" } do
	serve(ns, dispatch {
		catalog = function(ctx, reply)
			local a = ctx.args;
			local admin = a.admin == "true" and has_role(ctx.user, "room-support");
			if a.admin == "true" and not admin then return "forbidden"; end
			local codes = {};
			for code, item in pairs(gifts.items) do
				if code > (a.after or "") and ((a.code or "") == "" or code == a.code)
					and (admin or (item.active and not item.archived)) and (version == 3 or item.scene_code == "") then
					codes[#codes + 1] = code;
				end
			end
			table.sort(codes);
			reply:set { version = version };
			for i, code in ipairs(codes) do
				if i > 25 then reply:set { ["next"] = codes[25] }; break; end
				reply:add("item", gift_attrs(gifts.items[code]));
			end
		end,
		save = function(ctx, reply)
			if not has_role(ctx.user, "room-support") then return "forbidden"; end
			local a = ctx.args;
			local code, price = a.code or "", number(a.price, 0);
			if not code:match("^[a-z0-9][a-z0-9_%-]*$") or #code > 43 or not ARTWORKS[a.artwork or ""] then return "bad-request"; end
			if price < 1 or price > 100000000 or (a["title-ar"] or "") == "" or (a["title-en"] or "") == "" then return "bad-request"; end
			if version == 2 and (a["scene-code"] or "") ~= "" then return "feature-not-implemented"; end
			local old = gifts.items[code];
			if number(a.revision, -1) ~= (old and old.revision or 0) then return "conflict"; end
			gifts.items[code] = { code = code, artwork = a.artwork, title_ar = a["title-ar"], title_en = a["title-en"],
				description_ar = a["description-ar"] or "", description_en = a["description-en"] or "", price = price,
				revision = (old and old.revision or 0) + 1, active = old == nil or old.active, archived = old ~= nil and old.archived,
				scene_code = a["scene-code"] or "", scene_revision = number(a["scene-revision"], 0) };
			reply:set { version = version, revision = gifts.items[code].revision };
		end,
		availability = function(ctx, reply)
			if not has_role(ctx.user, "room-support") then return "forbidden"; end
			local a = ctx.args;
			local item = gifts.items[a.code or ""];
			if not item then return "item-not-found"; end
			if number(a.revision, -1) ~= item.revision or number(a.price, -1) ~= item.price then return "conflict"; end
			if a.state == "active" then item.active, item.archived = true, false;
			elseif a.state == "paused" then item.active, item.archived = false, false;
			elseif a.state == "archived" then item.active, item.archived = false, true;
			else return "bad-request"; end
			item.revision = item.revision + 1;
			reply:set { version = version, revision = item.revision };
		end,
	});
end

---------------------------------------------------------------------------------------------------
-- Offer drafts: the owner's bundle definitions (JSON), saved with revisions; none is purchasable.
local drafts = table_for("offer_drafts");
local function draft_reply(reply) reply:set { purchasable = false }; end
serve("selvitia:offer-drafts:2", function(ctx, reply)
	if not is_owner(ctx.user) then return "forbidden"; end
	local a = ctx.args;
	draft_reply(reply);
	if ctx.action == "catalog" then
		local codes = {};
		for code in pairs(drafts) do if code > (a.after or "") then codes[#codes + 1] = code; end end
		table.sort(codes);
		for i, code in ipairs(codes) do
			if i > 20 then reply:set { ["next"] = codes[20] }; break; end
			local d = drafts[code];
			reply:add("item", { code = code, revision = d.revision, ["title-ar"] = d.title_ar, ["title-en"] = d.title_en,
				price = d.price, archived = d.archived });
		end
	elseif ctx.action == "detail" then
		local d = drafts[a.code or ""];
		if not d then return "item-not-found"; end
		reply:add("item", { code = a.code, revision = d.revision, definition = d.definition, archived = d.archived });
	elseif ctx.action == "save" or ctx.action == "archive" then
		local code = a.code or "";
		if not code:match("^[%w_%-]+$") then return "bad-request"; end
		local d = drafts[code];
		if number(a.revision, -1) ~= (d and d.revision or 0) then return "conflict"; end
		if ctx.action == "archive" then
			if not d then return "item-not-found"; end
			d.archived, d.revision = true, d.revision + 1;
		else
			local definition = json.decode(a.definition or "");
			if type(definition) ~= "table" then return "bad-request"; end
			local price = tonumber(definition.price_stc) or -1;
			if price < 0 or price > 100000000 then return "bad-request"; end
			drafts[code] = { definition = a.definition, title_ar = tostring(definition.title_ar or ""), title_en = tostring(definition.title_en or ""),
				price = math.floor(price), archived = false, revision = (d and d.revision or 0) + 1 };
			d = drafts[code];
		end
		reply:set { saved = true, revision = d.revision };
	elseif ctx.action == "status" then
		reply:set { drafts = (function() local n = 0; for _ in pairs(drafts) do n = n + 1; end return n; end)() };
	else
		return "bad-request";
	end
end);

---------------------------------------------------------------------------------------------------
-- Bundles: the owner puts a saved draft on sale (offer); buyers see the offers on sale (catalog,
-- detail; campaigns: the popups among them), buy them from the wallet (buy: the price is debited
-- and a receipt recorded) and read the receipt again (receipt). Pages of credits, rooms and
-- phrases hold what purchases granted (none of these grants is delivered here, so they are
-- empty). Requests whose attribute names the app lost (BundleCheckoutSession's empty names) are not well-formed XML: the server's parser ends
-- the stream with a not-well-formed stream error before any module sees them.
local bundles = table_for("bundles");
bundles.sales = bundles.sales or {};
bundles.receipts = bundles.receipts or {};
bundles.epochs = bundles.epochs or {};
local function epoch(user)
	local e = bundles.epochs[user];
	if not e then e = hex_id(32):upper(); bundles.epochs[user] = e; end
	return e;
end
local bundle_pages = { ["room-plans"] = true, ["gift-credits"] = true, ["gift-rooms"] = true, ["room-targets"] = true,
	owned = true, phrases = true, credits = true };
local bundle_actions = {};
-- The offers on sale after a.after (campaigns: those whose definition asks for a popup while
-- their sale window is open).
local function sale_page(reply, a, campaigns)
	local codes = {};
	for code, sale in pairs(bundles.sales) do
		local d = campaigns and sale.active and json.decode(sale.definition);
		if sale.active and code > (a.after or "") and (not campaigns or type(d) == "table" and d.popup == true
			and (tonumber(d.starts_at) or 0) <= now() and now() < (tonumber(d.ends_at) or 0)) then
			codes[#codes + 1] = code;
		end
	end
	table.sort(codes);
	for i, code in ipairs(codes) do
		if i > 20 then reply:set { ["next"] = codes[20] }; break; end
		local sale = bundles.sales[code];
		reply:add("offer", { code = code, revision = sale.revision, ["title-ar"] = sale.title_ar,
			["title-en"] = sale.title_en, price = sale.price });
	end
end
bundle_actions.catalog = function(ctx, reply, a) sale_page(reply, a, false); end
bundle_actions.campaigns = function(ctx, reply) sale_page(reply, {}, true); end
bundle_actions.detail = function(ctx, reply, a)
	local sale = bundles.sales[a.code or ""];
	if not sale or not sale.active then return "item-not-found"; end
	reply:set { ["server-now"] = now() };
	reply:add("offer", { code = a.code, revision = sale.revision, definition = sale.definition });
end
-- The sale's state and what the bundle grants: its components' kinds and its audience (of the
-- saved draft the studio shows, else of the sale), each list joined with ",".
bundle_actions.status = function(ctx, reply, a)
	local sale = bundles.sales[a.code or ""];
	local d = drafts[a.code or ""];
	local definition = json.decode(d and d.definition or sale and sale.definition or "");
	local kinds, audiences, seen = {}, {}, {};
	if type(definition) == "table" then
		for _, c in ipairs(definition.components or {}) do
			if not seen[c.kind] then seen[c.kind] = true; kinds[#kinds + 1] = c.kind; end
		end
		if type(definition.audience) == "table" then audiences[1] = definition.audience.type; end
	end
	reply:set { revision = sale and sale.revision or 0, ["draft-revision"] = sale and sale.draft_revision or nil,
		active = sale ~= nil and sale.active, ["grant-kinds"] = table.concat(kinds, ","), ["grant-audiences"] = table.concat(audiences, ",") };
end
bundle_actions.offer = function(ctx, reply, a)
	if not is_owner(ctx.user) then return "forbidden"; end
	local d = drafts[a.code or ""];
	if not d or d.archived or number(a["draft-revision"], -1) ~= d.revision then return "conflict"; end
	local sale = bundles.sales[a.code];
	if number(a.revision, -1) ~= (sale and sale.revision or 0) then return "conflict"; end
	bundles.sales[a.code] = { revision = (sale and sale.revision or 0) + 1, draft_revision = d.revision,
		active = a.active == "true", definition = d.definition, title_ar = d.title_ar, title_en = d.title_en, price = d.price };
	reply:set { saved = true, revision = bundles.sales[a.code].revision };
end
-- The receipt of a purchase as the app checks it: each component leased from the purchase on.
local function bundle_receipt(user, a, sale)
	local definition = json.decode(sale.definition);
	local t = now();
	local items = {};
	for _, c in ipairs(definition.components) do
		local counted = c.kind == "gift" or c.kind == "invitation";
		items[#items + 1] = counted
			and { kind = c.kind, code = c.code, starts_at = t, expires_at = t + definition.redeem_days * 86400, quantity = c.quantity }
			or { kind = c.kind, code = c.code, starts_at = t, expires_at = t + c.days * 86400 };
	end
	local receipt = { request_id = a["request-id"], account_event = a["account-event"], code = a.code,
		revision = sale.revision, price_stc = sale.price, purchased_at = t, definition = definition, items = items };
	if (a.room or "") ~= "" then receipt.room, receipt.room_context = a.room, a["room-context"]; end
	return json.encode(receipt);
end
bundle_actions.buy = function(ctx, reply, a)
	local key = ctx.user .. "|" .. (a["request-id"] or "");
	local done = bundles.receipts[key];
	if done then reply:set { receipt = done, created = false }; return; end
	local sale = bundles.sales[a.code or ""];
	if not sale or not sale.active then return "item-not-found"; end
	if number(a.revision, -1) ~= sale.revision or number(a["expected-price"], -1) ~= sale.price then return "conflict"; end
	if a["account-event"] ~= epoch(ctx.user) then return "conflict"; end
	if wallet_balance(ctx.user) < sale.price then return "not-acceptable"; end
	wallet_post(ctx.user, "service_purchase", -sale.price, a.code);
	bundles.receipts[key] = bundle_receipt(ctx.user, a, sale);
	reply:set { receipt = bundles.receipts[key], created = true };
end
bundle_actions.receipt = function(ctx, reply, a)
	local done = bundles.receipts[ctx.user .. "|" .. (a["request-id"] or "")];
	if done then reply:set { receipt = done, created = false }; return; end
	reply:set(a);
	reply:set { ["receipt-state"] = "not_purchased" };
end
bundle_actions.context = function() end
serve("selvitia:bundles:2", function(ctx, reply)
	local handler = bundle_actions[ctx.action];
	if not handler and not bundle_pages[ctx.action] then return "feature-not-implemented"; end
	if (ctx.type == "set") ~= (ctx.action == "buy" or ctx.action == "offer") then return "bad-request"; end
	reply:set { ["receipt-recovery"] = "deadline-v1", ["account-event"] = epoch(ctx.user), ["server-now"] = now() };
	if handler then return handler(ctx, reply, ctx.args); end
end);

-- Stage purchases (selvitia:audio:commerce:1): the owner configures the audio-stage offer
-- (price, days, published; one offer for every room), the services hub shows the service while
-- the offer is published (catalog), a user buys it for a room ("" for the account) from the
-- wallet, and the receipt is read again by its id. Other operations are not implemented.
local stage = table_for("audio_commerce");
stage.offer = stage.offer or { price = 0, days = 30, revision = 0, control_revision = 0, published = false };
stage.receipts = stage.receipts or {};
stage.leases = stage.leases or {};
serve("selvitia:audio:commerce:1", function(ctx, reply)
	local q, a = ctx.query.attr, ctx.child and ctx.child.attr or {};
	local room = q.room or "";
	local offer = stage.offer;
	reply:set { version = 1, host = host, account = ctx.user };
	local lease_key = ctx.user .. "|" .. room;
	if q.operation == "offer" and ctx.type == "get" then
		local expires = stage.leases[lease_key] or 0;
		reply:add("offer", { price = offer.price, days = offer.days, ["offer-revision"] = offer.revision,
			["control-revision"] = offer.control_revision, ["room-birth"] = 0, published = offer.published,
			["can-buy"] = offer.published, active = expires > now(), ["expires-at"] = expires });
	elseif q.operation == "catalog" and ctx.type == "get" then
		reply:add("catalog", { visible = offer.published });
	elseif q.operation == "configure" and ctx.type == "set" then
		if not is_owner(ctx.user) then return "forbidden"; end
		if number(a["offer-revision"], -1) ~= offer.revision then return "conflict"; end
		local price, days = number(a.price, -1), number(a.days, 0);
		if price < 0 or price > 100000000 or days < 1 or days > 366 then return "bad-request"; end
		stage.offer = { price = price, days = days, revision = offer.revision + 1,
			control_revision = offer.control_revision, published = a.published == "true" };
		reply:add("commerce-action", { ["offer-revision"] = stage.offer.revision });
	elseif q.operation == "purchase" and ctx.type == "set" then
		local id = a.id or "";
		if not id:match("^%x+$") then return "bad-request"; end
		local done = stage.receipts[ctx.user .. "|" .. id];
		if not done then
			if not offer.published then return "not-allowed"; end
			if number(a["offer-revision"], -1) ~= offer.revision or number(a.price, -1) ~= offer.price then return "conflict"; end
			if wallet_balance(ctx.user) < offer.price then return "not-acceptable"; end
			wallet_post(ctx.user, "service_purchase", -offer.price, room);
			stage.leases[lease_key] = math.max(stage.leases[lease_key] or 0, now()) + offer.days * 86400;
			done = { id = id, room = room, ["expires-at"] = stage.leases[lease_key] };
			stage.receipts[ctx.user .. "|" .. id] = done;
		end
		reply:add("receipt", done);
	elseif q.operation == "receipt" and ctx.type == "get" then
		local done = stage.receipts[ctx.user .. "|" .. (q.id or "")];
		if not done then return "item-not-found"; end
		reply:add("receipt", done);
	else
		return "feature-not-implemented";
	end
end);

---------------------------------------------------------------------------------------------------
-- Scenes (selvitia:scenes:1): the owner publishes a scene's manifest (the scene studio's publish,
-- with the revision it expects); the app reads a published manifest by its code (manifest) where
-- a distinction, gift or entrance names the scene, and the studio pages the scenes (catalog,
-- detail). Other studio writes are not implemented. Hooked before selvitia_games' empty reader.
local scenes = table_for("scenes");
local function scene_record(reply, code)
	local s = scenes[code];
	reply:add("scene", { code = code, revision = s.revision, manifest = s.manifest });
end
local scene_actions = {};
scene_actions.manifest = function(ctx, reply)
	if ctx.type ~= "get" then return "bad-request"; end
	if scenes[ctx.args.code or ""] then scene_record(reply, ctx.args.code); end
end
scene_actions.detail = scene_actions.manifest;
scene_actions.catalog = function(ctx, reply)
	if not is_owner(ctx.user) then return "forbidden"; end
	local codes = {};
	for code in pairs(scenes) do if code > (ctx.args.after or "") then codes[#codes + 1] = code; end end
	table.sort(codes);
	for i, code in ipairs(codes) do
		if i > 5 then reply:set { more = true }; break; end
		scene_record(reply, code);
	end
end
scene_actions.publish = function(ctx, reply)
	if ctx.type ~= "set" then return "bad-request"; end
	if not is_owner(ctx.user) then return "forbidden"; end
	local manifest = ctx.args.manifest or "";
	local parsed = json.decode(manifest);
	local code = type(parsed) == "table" and parsed.code;
	if type(code) ~= "string" or not code:match("^scene%-[a-z0-9%-]+$") or #manifest > 16384 then return "bad-request"; end
	local old = scenes[code];
	if number(ctx.args.revision, -1) ~= (old and old.revision or 0) then return "conflict"; end
	scenes[code] = { manifest = manifest, revision = (old and old.revision or 0) + 1 };
	reply:set { revision = scenes[code].revision };
end
local scene_handler = make_handler("selvitia:scenes:1", function(ctx, reply)
	local action = scene_actions[ctx.action];
	if not action then return "feature-not-implemented"; end
	return action(ctx, reply);
end);
module:hook("iq-get/host/selvitia:scenes:1:query", scene_handler, 1);
module:hook("iq-set/host/selvitia:scenes:1:query", scene_handler, 1);

---------------------------------------------------------------------------------------------------
-- Distinction entrances: when an account whose selected distinctions include an entrance joins a
-- room, every occupant gets the entrance headline (selvitia:distinction:1) the app shows over the
-- room: the entrance's style and display time, the selected phrase, badge, name style, font and
-- frame.
local distinction = table_for("distinction");
local function entrance_joined(event)
	local room, occupant = event.room, event.occupant;
	local user, t = occupant.bare_jid, now();
	local chosen = {};
	for _, e in ipairs(distinction.owned and distinction.owned[user] or {}) do
		local p = distinction.products[e.product];
		if e.selected and e.expires_at > t and p and not chosen[p.kind] then chosen[p.kind] = { p = p, e = e }; end
	end
	local entrance = chosen.entrance;
	if not entrance then return; end
	local function style(kind) return chosen[kind] and chosen[kind].p.style or ""; end
	local element = st.stanza("entrance", attrs({ xmlns = "selvitia:distinction:1", id = new_id(), room = room.jid,
		nick = select(3, jid_lib.split(occupant.nick)), phrase = chosen.phrase and chosen.phrase.e.phrase or "",
		style = entrance.p.style, ["phrase-style"] = style("phrase"), badge = style("badge"), ["name-style"] = style("style"),
		["name-font"] = style("font"), ["name-frame"] = style("frame"), ["display-ms"] = entrance.p.attrs["display-ms"],
		user = local_part(user) }));
	for _, other in room:each_occupant() do push(other.bare_jid, st.clone(element)); end
end
local function hook_muc()
	module:hook_object_event(prosody.hosts[muc_host].events, "muc-occupant-joined", entrance_joined);
end
if prosody.hosts[muc_host] then hook_muc();
else module:hook_global("host-activated", function(activated) if activated == muc_host then hook_muc(); end end); end
