-- Stand-in for the app's server: catalogs and offers. selvitia:service-catalog:1/2 (a view of the
-- wallet products the owner saved, per kind), gifts:2/3 (the gift studio's catalog),
-- offer-drafts:2 (the owner's bundle drafts), bundles:2 (reads answer the drafts nobody can buy yet;
-- purchases are not implemented) and audio:commerce:1 (stage purchases are not implemented).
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
-- Bundles: reads answer with the receipt-recovery marker and no offers (drafts are not
-- purchasable); purchases and deliveries are not implemented. Requests whose attribute names the
-- app lost (BundleCheckoutSession's empty names) are not well-formed XML: the server's parser ends
-- the stream with a not-well-formed stream error before any module sees them.
local bundle_reads = { catalog = true, campaigns = true, detail = true, offer = true, status = true, receipt = true,
	["room-plans"] = true, ["gift-credits"] = true, ["gift-rooms"] = true, ["room-targets"] = true, owned = true,
	phrases = true, context = true, credits = true, ["invitation-receipt"] = true, ["gift-receipt"] = true, ["phrase-receipt"] = true };
serve("selvitia:bundles:2", function(ctx, reply)
	if ctx.type == "set" or not bundle_reads[ctx.action] then return "feature-not-implemented"; end
	reply:set { ["receipt-recovery"] = "deadline-v1" };
end);

-- Stage purchases (selvitia:audio:commerce:1) are not implemented; the app shows them unsupported.
serve("selvitia:audio:commerce:1", function(ctx, reply)
	return "feature-not-implemented";
end);
