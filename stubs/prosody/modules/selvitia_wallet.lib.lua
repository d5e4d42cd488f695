-- Stand-in for the app's server: selvitia:wallet:1 (balance, products, ledger, subscriptions,
-- entitlements, recharge agencies, identity) and selvitia:agency-admin:1. Part of mod_selvitia.
-- Coins enter only through the owner's fund-agency (an agent's stock) and an agent's
-- charge-customer (a user's balance); products exist once the owner saves them with set-product.

local NS = "selvitia:wallet:1";
local wallet = table_for("wallet");
wallet.balances = wallet.balances or {};
wallet.ledger = wallet.ledger or {};
wallet.products = wallet.products or {};
wallet.product_order = wallet.product_order or {};
wallet.subscriptions = wallet.subscriptions or {};
wallet.entitlements = wallet.entitlements or {};
wallet.agencies = wallet.agencies or {};
wallet.operations = wallet.operations or {};
wallet.audit = wallet.audit or {};
wallet.requests = wallet.requests or {};
wallet.rate = wallet.rate or { stc_per_usd = 0, revision = 0 };

function wallet_balance(user) return wallet.balances[user] or 0; end

-- Moves amount (positive credit, negative debit) and writes a ledger row; returns the row. The kind
-- is the app's name where it has one (purchase, service_purchase, room_gift, room_support_settlement).
function wallet_post(user, kind, amount, reference)
	local balance = wallet_balance(user) + amount;
	wallet.balances[user] = balance;
	local rows = wallet.ledger[user] or {};
	wallet.ledger[user] = rows;
	local row = { id = new_id(), kind = kind, amount = amount, ["balance-after"] = balance,
		["created-at"] = now(), ["public-reference"] = reference or "" };
	table.insert(rows, 1, row);
	return row;
end

-- The price a product sells at now: the offer price inside its window, else the base price.
function product_price(p)
	local t = now();
	if p.offer_price > 0 and (p.offer_start == 0 or p.offer_start <= t) and (p.offer_end == 0 or t < p.offer_end) then
		return p.offer_price;
	end
	return p.price;
end

local function product_attrs(p)
	return { code = p.code, ["title-ar"] = p.title_ar, ["title-en"] = p.title_en, price = product_price(p),
		["base-price"] = p.price, ["duration-days"] = p.duration_days, kind = p.kind,
		["description-ar"] = p.description_ar, ["description-en"] = p.description_en, features = p.features,
		active = p.active, ["offer-price"] = p.offer_price, ["offer-start"] = p.offer_start,
		["offer-end"] = p.offer_end, ["room-discount"] = p.room_discount, revision = p.revision };
end

function wallet_flags(user)
	local roles = platform_access and platform_access(user) or {};
	local agency = wallet.agencies[user];
	return {
		["is-owner"] = is_owner(user),
		["is-agent"] = agency ~= nil and agency.enabled,
		["is-admin"] = is_owner(user) or roles.admin == true,
		["is-supporter"] = wallet_has_entitlement(user, "supporter"),
		["is-team"] = is_owner(user) or (roles.revision or 0) > 0,
		["call-client"] = true,
		["call-allowed"] = true,
	};
end

function wallet_has_entitlement(user, kind)
	for _, e in ipairs(wallet.entitlements[user] or {}) do
		local p = wallet.products[e.product];
		if e.status == "active" and e.expires_at > now() and p and (kind == nil or p.kind == kind or p.code == kind) then
			return true;
		end
	end
	return false;
end

-- The full snapshot every wallet reply carries: the UI replaces its state with it.
function wallet_snapshot(user, reply, without_ledger)
	local agency = wallet.agencies[user];
	reply:set {
		balance = wallet_balance(user), ["stc-per-usd"] = wallet.rate.stc_per_usd,
		["rate-revision"] = wallet.rate.revision, ["agency-balance"] = agency and agency.balance or 0,
	};
	reply:set(wallet_flags(user));
	local owner = is_owner(user);
	for _, code in ipairs(wallet.product_order) do
		local p = wallet.products[code];
		if p.active or owner then reply:add("product", product_attrs(p)); end
	end
	for i, row in ipairs(without_ledger and {} or wallet.ledger[user] or {}) do
		if i > 50 then break; end
		reply:add("transaction", row);
	end
	local t = now();
	for _, s in ipairs(wallet.subscriptions[user] or {}) do
		reply:add("subscription", { id = s.id, room = s.room, product = s.product, ["expires-at"] = s.expires_at,
			["auto-renew"] = s.auto_renew, status = s.expires_at > t and "active" or "expired" });
	end
	for _, e in ipairs(wallet.entitlements[user] or {}) do
		reply:add("entitlement", { id = e.id, product = e.product, ["expires-at"] = e.expires_at,
			["auto-renew"] = e.auto_renew, status = e.expires_at > t and "active" or "expired" });
	end
end

-- A repeated request id returns the first answer's snapshot without charging twice.
local function seen(user, request_id)
	if not request_id or request_id == "" then return false; end
	local key = user .. "|" .. request_id;
	if wallet.requests[key] then return true; end
	wallet.requests[key] = true;
	return false;
end

-- Extends or adds an entry of list (subscriptions or entitlements) for product p.
local function extend(list, user, p, months, room)
	local rows = list[user] or {};
	list[user] = rows;
	local days = p.duration_days > 0 and p.duration_days or 30;
	for _, row in ipairs(rows) do
		if row.product == p.code and row.room == room then
			row.expires_at = math.max(row.expires_at, now()) + days * 86400 * months;
			return row;
		end
	end
	local row = { id = new_id(), product = p.code, room = room, expires_at = now() + days * 86400 * months, auto_renew = false };
	rows[#rows + 1] = row;
	return row;
end

-- The days a room offer grants its buyer (selvitia:invites:1 purchase-offer), under the offer's
-- code: with a room, that room's subscription; without, the account's entitlement.
function wallet_grant(user, code, days, room)
	return extend(room and wallet.subscriptions or wallet.entitlements, user, { code = code, duration_days = days }, 1, room);
end

local function record_operation(kind, agent, customer, amount, actor, note)
	local op = { id = new_id(), ["created-at"] = now(), kind = kind, agent = agent, customer = customer,
		amount = amount, actor = actor, note = note or "" };
	table.insert(wallet.operations, 1, op);
	return op;
end

local function buy(ctx, reply, room)
	local a = ctx.args;
	local p = wallet.products[a.product or ""];
	local months = number(a.months, 0);
	if not p or not p.active then return "item-not-found"; end
	if months < 1 or months > 120 or months ~= math.floor(months) then return "bad-request"; end
	local total = product_price(p) * months;
	if room and p.room_discount > 0 then total = total - math.floor(total * p.room_discount / 100); end
	if seen(ctx.user, a["request-id"]) then wallet_snapshot(ctx.user, reply); return; end
	if number(a["expected-total"], -1) ~= total then wallet.requests[ctx.user .. "|" .. (a["request-id"] or "")] = nil; return "conflict"; end
	if wallet_balance(ctx.user) < total then wallet.requests[ctx.user .. "|" .. (a["request-id"] or "")] = nil; return "not-acceptable"; end
	local row = wallet_post(ctx.user, "purchase", -total, p.code);
	local entry;
	if room then
		entry = extend(wallet.subscriptions, ctx.user, p, months, room_jid(room));
	else
		entry = extend(wallet.entitlements, ctx.user, p, months, nil);
	end
	wallet_snapshot(ctx.user, reply);
	reply:add("purchase", { ["subscription-id"] = entry.id, transaction = row.id });
end

local handlers = {};
handlers[""] = function(ctx, reply) wallet_snapshot(ctx.user, reply); end
handlers["purchase-service"] = function(ctx, reply) return buy(ctx, reply, nil); end
handlers["purchase"] = function(ctx, reply)
	if (ctx.args.room or "") == "" then return "bad-request"; end
	if room_affiliation(ctx.args.room, ctx.user) ~= "owner" then return "forbidden"; end
	return buy(ctx, reply, ctx.args.room);
end
handlers["room-check"] = function(ctx, reply)
	local room = ctx.args.room;
	local status = "missing";
	if muc_room(room) then
		status = room_affiliation(room, ctx.user) == "owner" and "owned" or "taken";
	end
	wallet_snapshot(ctx.user, reply);
	reply:add("room-check", { status = status, room = room_jid(room) });
end
handlers["ledger-month"] = function(ctx, reply)
	local month = ctx.args.month or "";
	local before = number(ctx.args["before-ts"], math.huge);
	-- The month's page stands in place of the snapshot's latest rows.
	wallet_snapshot(ctx.user, reply, true);
	local count, last = 0, nil;
	for _, row in ipairs(wallet.ledger[ctx.user] or {}) do
		if os.date("!%Y-%m", row["created-at"]) == month and row["created-at"] < before then
			if count == 50 then reply:set { ["has-more"] = true, ["next-ts"] = last["created-at"], ["next-id"] = last.id }; break; end
			reply:add("transaction", row);
			count, last = count + 1, row;
		end
	end
end
handlers["charge-customer"] = function(ctx, reply)
	local a = ctx.args;
	local agency = wallet.agencies[ctx.user];
	local customer = user_jid(a.customer);
	local amount = number(a.amount, 0);
	if not agency or not agency.enabled then return "forbidden"; end
	if not customer or not user_exists(customer) then return "item-not-found"; end
	if amount <= 0 or amount ~= math.floor(amount) then return "bad-request"; end
	if seen(ctx.user, a["request-id"]) then wallet_snapshot(ctx.user, reply); return; end
	if agency.balance < amount then wallet.requests[ctx.user .. "|" .. (a["request-id"] or "")] = nil; return "not-acceptable"; end
	agency.balance = agency.balance - amount;
	agency.charged = agency.charged + amount;
	agency.charge_count = agency.charge_count + 1;
	wallet_post(customer, "recharge", amount, local_part(ctx.user));
	local op = record_operation("customer_recharge", ctx.user, customer, amount, ctx.user, a.note);
	wallet_snapshot(ctx.user, reply);
	reply:set { ["operation-id"] = op.id };
	reply:add("agency-operation", op);
end
handlers["fund-agency"] = function(ctx, reply)
	local a = ctx.args;
	local agent = user_jid(a.agent);
	local amount = number(a.amount, 0);
	if not is_owner(ctx.user) then return "forbidden"; end
	if not agent or not user_exists(agent) then return "item-not-found"; end
	if amount <= 0 or amount ~= math.floor(amount) then return "bad-request"; end
	if seen(ctx.user, a["request-id"]) then wallet_snapshot(ctx.user, reply); return; end
	local agency = wallet.agencies[agent];
	if not agency then
		agency = { balance = 0, enabled = true, funded = 0, charged = 0, charge_count = 0 };
		wallet.agencies[agent] = agency;
		table.insert(wallet.audit, 1, { id = new_id(), actor = ctx.user, action = "create " .. agent, ["created-at"] = now() });
	end
	agency.balance = agency.balance + amount;
	agency.funded = agency.funded + amount;
	local op = record_operation("agency_funding", agent, "", amount, ctx.user, a.note);
	wallet_snapshot(ctx.user, reply);
	reply:set { ["operation-id"] = op.id };
	reply:add("agency-operation", op);
end
handlers["set-auto-renew"] = function(ctx, reply)
	local a = ctx.args;
	local list = a.kind == "entitlement" and wallet.entitlements or wallet.subscriptions;
	for _, row in ipairs(list[ctx.user] or {}) do
		if row.id == a["subscription-id"] then
			row.auto_renew = flag(a.enabled);
			wallet_snapshot(ctx.user, reply);
			return;
		end
	end
	return "item-not-found";
end
handlers["set-product"] = function(ctx, reply)
	local a = ctx.args;
	if not is_owner(ctx.user) then return "forbidden"; end
	local code = a.code or "";
	if not code:match("^[%w_%-]+$") or #code > 48 then return "bad-request"; end
	local old = wallet.products[code];
	if number(a.revision, 0) ~= (old and old.revision or 0) then return "conflict"; end
	local p = {
		code = code, title_ar = a["title-ar"] or "", title_en = a["title-en"] or "", price = number(a.price, 0),
		duration_days = number(a["duration-days"], 0), kind = a.kind or "room",
		description_ar = a["description-ar"] or "", description_en = a["description-en"] or "",
		features = a.features or "", active = a.active ~= "false", offer_price = number(a["offer-price"], 0),
		offer_start = number(a["offer-start"], 0), offer_end = number(a["offer-end"], 0),
		room_discount = number(a["room-discount"], 0), revision = (old and old.revision or 0) + 1,
	};
	if p.price < 0 or p.offer_price < 0 or p.room_discount < 0 or p.room_discount > 100 then return "bad-request"; end
	if not old then wallet.product_order[#wallet.product_order + 1] = code; end
	wallet.products[code] = p;
	wallet_snapshot(ctx.user, reply);
end
handlers["set-rate"] = function(ctx, reply)
	local a = ctx.args;
	if not is_owner(ctx.user) then return "forbidden"; end
	local reason = a.reason or "";
	if #reason < 8 or #reason > 500 or number(a["stc-per-usd"], 0) <= 0 then return "bad-request"; end
	if number(a.revision, -1) ~= wallet.rate.revision then return "conflict"; end
	wallet.rate.stc_per_usd = number(a["stc-per-usd"], 0);
	wallet.rate.revision = wallet.rate.revision + 1;
	wallet_snapshot(ctx.user, reply);
end
handlers["identity"] = function(ctx, reply)
	local target = ctx.args.user or "";
	local subject = target;
	-- room@conference/nick names an occupant: the real account behind the nickname.
	local room, nick = target:match("^([^/]+)/(.+)$");
	if room then
		subject = nil;
		for _, occupant in ipairs(room_occupants(room)) do
			if occupant.nick == nick then subject = occupant.jid; end
		end
		if not subject then return "item-not-found"; end
	else
		subject = bare(target);
	end
	reply:set { ["identity-target"] = target, ["identity-user"] = local_part(subject) };
	reply:set(wallet_flags(subject));
	local effects = profile_effects and profile_effects(subject) or {};
	reply:set { ["profile-effects"] = true };
	for i, effect in ipairs(effects) do
		if i > 8 then break; end
		reply:add("profile-effect", effect);
	end
end
serve(NS, dispatch(handlers));

-- selvitia:agency-admin:1: the owner's view of the recharge agencies funded above; an agent reads
-- its own operations.
serve("selvitia:agency-admin:1", function(ctx, reply)
	local a = ctx.args;
	local agent = user_jid(a.agent);
	if not is_owner(ctx.user) then
		if not wallet.agencies[ctx.user] or a.enabled or a.section ~= "operations" then return "forbidden"; end
		agent = ctx.user;
	end
	if a.enabled and agent then
		local agency = wallet.agencies[agent];
		if not agency then return "item-not-found"; end
		agency.enabled = flag(a.enabled);
		table.insert(wallet.audit, 1, { id = new_id(), actor = ctx.user,
			action = (agency.enabled and "enable " or "disable ") .. agent, ["created-at"] = now() });
	end
	local section = a.section or "accounts";
	local rows = {};
	if section == "accounts" then
		local agents = {};
		for user in pairs(wallet.agencies) do agents[#agents + 1] = user; end
		table.sort(agents);
		for _, user in ipairs(agents) do
			local g = wallet.agencies[user];
			if not agent or agent == user then
				rows[#rows + 1] = { "agency-account", { agent = user, balance = g.balance, enabled = g.enabled,
					funded = g.funded, charged = g.charged, ["charge-count"] = g.charge_count } };
			end
		end
	elseif section == "operations" then
		for _, op in ipairs(wallet.operations) do
			if (not agent or op.agent == agent) and (not a.kind or a.kind == "" or op.kind == a.kind) then
				rows[#rows + 1] = { "agency-operation", op };
			end
		end
	else
		for _, event in ipairs(wallet.audit) do rows[#rows + 1] = { "agency-audit", event }; end
	end
	local start = number(a.cursor, 0);
	local next_cursor;
	for i = start + 1, math.min(#rows, start + 25) do reply:add(rows[i][1], rows[i][2]); end
	if #rows > start + 25 then next_cursor = start + 25; end
	reply:add("page", { size = 25, ["next"] = next_cursor });
end);
