-- Stand-in for the app's server: room features. selvitia:room-flash:1 (posts, delegates, view
-- receipts), room-support:1 (gifts paid from the wallet, room totals, owner earnings, applications,
-- reports; gifts are pushed as room-gift headlines), suggested-rooms:1 (ranked placements, bookings,
-- style, pricing, platform announcements), distinction:1 (cosmetics paid from the wallet, review,
-- selections shown as profile effects) and invites:1 (the owned-room picker). Part of mod_selvitia.

---------------------------------------------------------------------------------------------------
-- Room flashes: posts last 24 h; the room's owners and admins, platform room managers and
-- delegates may publish or delete.
local flashes = table_for("room_flash");
local function flash_room(room)
	local r = flashes[room];
	if not r then r = { posts = {}, delegates = {} }; flashes[room] = r; end
	return r;
end
local function flash_rights(room, user)
	local r = flash_room(room);
	local affiliation = room_affiliation(room, user);
	local manage = affiliation == "owner" or affiliation == "admin" or has_role(user, "muc");
	local d = r.delegates[user] or {};
	return manage or d.publish == true, manage or d.delete == true, manage;
end
local function flash_visible(post, user)
	if post.author == user or post.visibility ~= "selected" then return true; end
	return post.viewers[user] == true;
end
local function flash_reply(room, user, reply)
	local r = flash_room(room);
	local publish, delete, manage = flash_rights(room, user);
	reply:set { room = room, ["can-publish"] = publish, ["can-delete"] = delete, ["can-manage"] = manage };
	local t = now();
	for _, post in ipairs(r.posts) do
		if post.expires_at > t and flash_visible(post, user) then
			reply:add("flash", { id = post.id, author = post.author, kind = post.kind, body = post.body,
				["media-url"] = post.media_url, ["media-key"] = post.media_key, mime = post.mime, color = post.color,
				["created-at"] = post.created_at, ["expires-at"] = post.expires_at,
				["can-view-receipts"] = post.author == user or manage });
		end
	end
	if manage then
		for delegate, d in pairs(r.delegates) do
			reply:add("delegate", { user = delegate, publish = d.publish, delete = d.delete });
		end
	end
end
serve("selvitia:room-flash:1", function(ctx, reply)
	local a = ctx.args;
	local room = room_jid(a.room);
	if not room or room == "" then return "bad-request"; end
	local r = flash_room(room);
	local publish, delete, manage = flash_rights(room, ctx.user);
	if ctx.action == "list" or ctx.action == "permissions" then
		flash_reply(room, ctx.user, reply);
	elseif ctx.action == "publish" then
		if not publish then return "forbidden"; end
		local kind, body = a.kind or "text", a.body or "";
		if (a.id or "") == "" or (body == "" and (a["media-url"] or "") == "") or #body > 4000 then return "bad-request"; end
		local exists = false;
		for _, post in ipairs(r.posts) do if post.id == a.id then exists = true; end end
		if not exists then
			local viewers = {};
			for _, v in ipairs(ctx.child.tags) do if v.name == "viewer" and v.attr.jid then viewers[bare(v.attr.jid)] = true; end end
			table.insert(r.posts, 1, { id = a.id, author = ctx.user, kind = kind, body = body, media_url = a["media-url"] or "",
				media_key = a["media-key"] or "", mime = a.mime or "", color = a.color or "", created_at = now(),
				expires_at = now() + 86400, visibility = a.visibility == "selected" and "selected" or "all",
				viewers = viewers, receipts = {} });
			notify_live("room-flash", room);
		end
		flash_reply(room, ctx.user, reply);
	elseif ctx.action == "delete" then
		local found;
		for i, post in ipairs(r.posts) do if post.id == a.id then found = i; end end
		if not found then return "item-not-found"; end
		if not delete and r.posts[found].author ~= ctx.user then return "forbidden"; end
		table.remove(r.posts, found);
		notify_live("room-flash", room);
		flash_reply(room, ctx.user, reply);
	elseif ctx.action == "grant" then
		if not manage then return "forbidden"; end
		local user = user_jid(a.user);
		if not user or not user_exists(user) then return "item-not-found"; end
		if a.publish == "true" or a.delete == "true" then
			r.delegates[user] = { publish = a.publish == "true", delete = a.delete == "true" };
		else
			r.delegates[user] = nil;
		end
		flash_reply(room, ctx.user, reply);
	elseif ctx.action == "view" or ctx.action == "views" then
		local post;
		for _, p in ipairs(r.posts) do if p.id == a.id then post = p; end end
		if not post or not flash_visible(post, ctx.user) then return "item-not-found"; end
		if ctx.action == "view" then
			if post.author ~= ctx.user and not post.receipts[ctx.user] then
				post.receipts[ctx.user] = now();
				post.receipt_order = post.receipt_order or {};
				post.receipt_order[#post.receipt_order + 1] = ctx.user;
			end
			reply:set { room = room };
			return;
		end
		if post.author ~= ctx.user and not manage then return "forbidden"; end
		reply:set { room = room };
		local after, started = a.after or "", (a.after or "") == "";
		local count = 0;
		for _, viewer in ipairs(post.receipt_order or {}) do
			if started then
				if count == 50 then reply:set { ["next"] = viewer }; break; end
				reply:add("receipt", { viewer = viewer, ["viewed-at"] = post.receipts[viewer] });
				count = count + 1;
			elseif viewer == after then started = true; end
		end
	else
		return "bad-request";
	end
end);

---------------------------------------------------------------------------------------------------
-- Room support: gifts move coins from the sender's wallet to the room; the room's owner earns
-- OWNER_SHARE percent, which the owner may transfer into the wallet.
local support = table_for("room_support");
support.rooms = support.rooms or {};
support.earnings = support.earnings or {};
support.applications = support.applications or {};
support.cases = support.cases or {};
support.settlements = support.settlements or {};
support.income = support.income or {};
support.requests = support.requests or {};
local OWNER_SHARE = module:get_option_number("selvitia_room_support_owner_share", 60);
local function month_key(t) return os.date("!%Y-%m", t); end
local function support_room(room)
	local r = support.rooms[room];
	if not r then r = { total = 0, months = {}, supporters = {}, nicknames = {} }; support.rooms[room] = r; end
	return r;
end
local function primary_owner(room)
	local owners = table_for("room_primary_owner");
	return owners[room];
end
local function support_status(room)
	local app = support.applications[room];
	return app and app.status or "none";
end
local function add_supporters(reply, r, month)
	local rows = {};
	for user, amounts in pairs(r.supporters) do rows[#rows + 1] = { user = user, amount = amounts[month] or 0 }; end
	table.sort(rows, function(x, y) return x.amount > y.amount or x.amount == y.amount and x.user < y.user; end);
	for i, row in ipairs(rows) do
		if i > 25 or row.amount == 0 then break; end
		reply:add("supporter", { jid = row.user, amount = row.amount, nickname = r.nicknames[row.user] or local_part(row.user) });
	end
	return rows[1];
end
local function gift_price(a)
	if (a["gift-version"] or "") ~= "" and gift_catalog_item then
		local item = gift_catalog_item(a.code);
		if not item or not item.active or item.archived then return nil, "item-not-found"; end
		if number(a.revision, -1) ~= item.revision then return nil, "conflict"; end
		return item.price, nil, item;
	end
	-- A gift of the app's own design set carries the price the sender's app shows.
	local price = number(a["expected-price"], 0);
	if not (a.code or ""):match("^[a-z]+$") or price < 1 or price > 100000000 then return nil, "bad-request"; end
	return price;
end
local support_handlers = {};
support_handlers.gift = function(ctx, reply)
	local a = ctx.args;
	local room = room_jid(a.room);
	if not muc_room(room) then return "item-not-found"; end
	local key = ctx.user .. "|" .. (a["request-id"] or "");
	local done = support.requests[key];
	if done then reply:add("gift", done); return; end
	local price, err, item = gift_price(a);
	if not price then return err; end
	if number(a["expected-price"], -1) ~= price then return "conflict"; end
	if wallet_balance(ctx.user) < price then return "not-acceptable"; end
	wallet_post(ctx.user, "room_gift", -price, room);
	local r = support_room(room);
	local month = month_key(now());
	r.total = r.total + price;
	r.months[month] = (r.months[month] or 0) + price;
	r.supporters[ctx.user] = r.supporters[ctx.user] or {};
	r.supporters[ctx.user][month] = (r.supporters[ctx.user][month] or 0) + price;
	local nickname = local_part(ctx.user);
	for _, occupant in ipairs(room_occupants(room)) do if occupant.jid == ctx.user then nickname = occupant.nick; end end
	r.nicknames[ctx.user] = nickname;
	local owner = primary_owner(room);
	local owner_share = owner and math.floor(price * OWNER_SHARE / 100) or 0;
	if owner then
		support.earnings[owner] = (support.earnings[owner] or 0) + owner_share;
		table.insert(support.income, 1, { owner = owner, ["owner-amount"] = owner_share, ["platform-amount"] = price - owner_share,
			balance = support.earnings[owner], room = room, sender = ctx.user, at = now() });
	end
	local result = { created = true, price = price, ["owner-share"] = owner_share, ["platform-share"] = price - owner_share, code = a.code };
	support.requests[key] = result;
	reply:add("gift", result);
	-- Everyone in the room sees the gift.
	local scene = item and item.scene_code or "";
	local ns = scene ~= "" and "selvitia:room-gift:3" or "selvitia:room-gift:2";
	local artwork = item and item.artwork or a.code;
	local seen = {};
	for _, occupant in ipairs(room_occupants(room)) do
		if not seen[occupant.jid] then
			seen[occupant.jid] = true;
			push(occupant.jid, st.stanza("gift", attrs { xmlns = ns, id = new_id(), code = a.code, price = price, artwork = artwork,
				room = room, nickname = nickname, ["title-ar"] = item and item.title_ar or "", ["title-en"] = item and item.title_en or "",
				["scene-code"] = scene ~= "" and scene or nil, ["scene-revision"] = scene ~= "" and item.scene_revision or nil }));
		end
	end
	notify_live("support-room", room);
	notify_live("trend", "");
end
support_handlers.room = function(ctx, reply)
	local room = room_jid(ctx.args.jid or ctx.args.room);
	local r = support_room(room);
	local month = month_key(now());
	local top = add_supporters(reply, r, month);
	reply:set { room = room, status = support_status(room), total = r.months[month] or 0,
		leader = top and top.amount > 0 and top.user or nil, ["month-start"] = os.time { year = tonumber(os.date("!%Y")), month = tonumber(os.date("!%m")), day = 1, hour = 0 } };
	for key, amount in pairs(r.months) do reply:add("month", { key = key, amount = amount }); end
	-- The leader holds the title until the month ends, under the nickname the gifts came from.
	if top and top.amount > 0 then
		reply:set { ["leader-expires"] = os.time { year = tonumber(os.date("!%Y")), month = tonumber(os.date("!%m")) + 1, day = 1, hour = 0 } };
		reply:add("leader-nickname", { value = r.nicknames[top.user] });
	end
end
support_handlers.leader = support_handlers.room;
support_handlers.trend = function(ctx, reply)
	local t = now();
	local month = month_key(ctx.args.period == "previous" and t - 32 * 86400 or t);
	local rows = {};
	for room, r in pairs(support.rooms) do
		if (r.months[month] or 0) > 0 then rows[#rows + 1] = { room = room, r = r, amount = r.months[month] }; end
	end
	table.sort(rows, function(x, y) return x.amount > y.amount or x.amount == y.amount and x.room < y.room; end);
	for i, row in ipairs(rows) do
		if i > 25 then break; end
		local best, best_amount = "", 0;
		for user, amounts in pairs(row.r.supporters) do
			if (amounts[month] or 0) > best_amount then best, best_amount = user, amounts[month]; end
		end
		reply:add("room", { jid = row.room, amount = row.amount, ["top-supporter"] = best,
			["top-supporter-nickname"] = row.r.nicknames[best] or "" });
	end
end
-- The owner's earnings: the balance left, the total earned with its months and senders (the
-- owner's shares of the gifts) and the settlements paid out of it.
local function earnings_reply(user, reply, visible)
	local total, months, senders = 0, {}, {};
	for _, row in ipairs(support.income) do
		if row.owner == user then
			local amount, month = row["owner-amount"], month_key(row.at);
			total = total + amount;
			months[month] = (months[month] or 0) + amount;
			if row.sender then senders[row.sender] = (senders[row.sender] or 0) + amount; end
			reply:add("income", row);
		end
	end
	reply:set { balance = support.earnings[user] or 0, ["earnings-visible"] = visible, total = total,
		["month-start"] = os.time { year = tonumber(os.date("!%Y")), month = tonumber(os.date("!%m")), day = 1, hour = 0 } };
	for key, amount in pairs(months) do reply:add("month", { key = key, amount = amount }); end
	for jid, amount in pairs(senders) do reply:add("sender", { jid = jid, amount = amount }); end
	for _, row in ipairs(support.settlements) do
		if row.owner == user then reply:add("settlement", row); end
	end
end
support_handlers.earnings = function(ctx, reply) earnings_reply(ctx.user, reply, true); end
support_handlers["earnings-status"] = function(ctx, reply)
	earnings_reply(ctx.user, reply, (support.earnings[ctx.user] or 0) > 0);
end
support_handlers["transfer-earnings"] = function(ctx, reply)
	local amount = number(ctx.args.amount, 0);
	local key = ctx.user .. "|" .. (ctx.args["request-id"] or "");
	if not support.requests[key] then
		if amount < 1 or amount > (support.earnings[ctx.user] or 0) then return "not-acceptable"; end
		support.earnings[ctx.user] = support.earnings[ctx.user] - amount;
		local row = wallet_post(ctx.user, "room_support_settlement", amount, "");
		table.insert(support.settlements, 1, { id = new_id(), amount = amount, method = "wallet",
			reference = "self-" .. row.id, ["created-at"] = now(), owner = ctx.user });
		support.requests[key] = true;
	end
	earnings_reply(ctx.user, reply, true);
end
support_handlers["manager-status"] = function(ctx, reply)
	reply:add("manager-status", { allowed = has_role(ctx.user, "room-support") });
end
support_handlers["check-room"] = function(ctx, reply)
	if not has_role(ctx.user, "room-support") then return "forbidden"; end
	local room = room_jid(ctx.args.room);
	reply:add("check-room", { exists = muc_room(room) ~= nil, ["owner-valid"] = primary_owner(room) ~= nil });
end
support_handlers.apply = function(ctx, reply)
	local room = room_jid(ctx.args.room);
	if room_affiliation(room, ctx.user) ~= "owner" then return "forbidden"; end
	local app = support.applications[room];
	if app and (app.status == "pending" or app.status == "approved") then return "conflict"; end
	support.applications[room] = { room = room, owner = ctx.user, status = "pending", ["applied-at"] = now(), reviewer = "", reason = "", exceptional = false };
	reply:set { room = room, status = "pending" };
end
local function review(ctx, reply, decision, reason, exceptional)
	if not has_role(ctx.user, "room-support") then return "forbidden"; end
	local room = room_jid(ctx.args.room);
	local app = support.applications[room];
	if not app then
		if not exceptional then return "item-not-found"; end
		app = { room = room, owner = primary_owner(room) or "", ["applied-at"] = now() };
		support.applications[room] = app;
	end
	local decisions = { approved = true, rejected = true, suspended = true, removed = true };
	if not decisions[decision or ""] then return "bad-request"; end
	app.status, app.reviewer, app.reason, app.exceptional = decision, ctx.user, reason or "", exceptional;
	reply:set { room = room, status = decision };
end
support_handlers.review = function(ctx, reply) return review(ctx, reply, ctx.args.decision, ctx.args.reason, false); end
support_handlers.exception = function(ctx, reply) return review(ctx, reply, "approved", ctx.args.reason, true); end
local function page(ctx, reply, rows, name)
	if not has_role(ctx.user, "room-support") then return "forbidden"; end
	local start = number(ctx.args.cursor, 0);
	for i = start + 1, math.min(#rows, start + 25) do reply:add(name, rows[i]); end
	reply:set { ["page-size"] = 25, ["next"] = #rows > start + 25 and tostring(start + 25) or nil };
end
support_handlers.applications = function(ctx, reply)
	local rows = {};
	for _, app in pairs(support.applications) do
		local status = ctx.args.status or "";
		if status == "" or status == "all" or app.status == status then rows[#rows + 1] = app; end
	end
	table.sort(rows, function(x, y) return x["applied-at"] > y["applied-at"]; end);
	return page(ctx, reply, rows, "application");
end
-- One row per owner: the sums of the owner's and the platform's shares and the balance left.
support_handlers.income = function(ctx, reply)
	local rows, by_owner = {}, {};
	for _, row in ipairs(support.income) do
		local sum = by_owner[row.owner];
		if not sum then
			sum = { owner = row.owner, ["owner-amount"] = 0, ["platform-amount"] = 0, balance = support.earnings[row.owner] or 0 };
			by_owner[row.owner] = sum; rows[#rows + 1] = sum;
		end
		sum["owner-amount"] = sum["owner-amount"] + row["owner-amount"];
		sum["platform-amount"] = sum["platform-amount"] + row["platform-amount"];
	end
	return page(ctx, reply, rows, "income");
end
support_handlers.settlements = function(ctx, reply) return page(ctx, reply, support.settlements, "settlement"); end
support_handlers.cases = function(ctx, reply) return page(ctx, reply, support.cases, "case"); end
support_handlers.settle = function(ctx, reply)
	if not has_role(ctx.user, "room-support") then return "forbidden"; end
	local owner, amount = user_jid(ctx.args.owner), number(ctx.args.amount, 0);
	if not owner or amount < 1 or amount > (support.earnings[owner] or 0) then return "not-acceptable"; end
	support.earnings[owner] = support.earnings[owner] - amount;
	table.insert(support.settlements, 1, { id = new_id(), amount = amount, method = ctx.args.method or "",
		reference = ctx.args.reference or "", ["created-at"] = now(), owner = owner });
	reply:set { balance = support.earnings[owner] };
end
support_handlers.report = function(ctx, reply)
	local a = ctx.args;
	local room = room_jid(a.room);
	if (a.category or "") == "" then return "bad-request"; end
	for _, c in ipairs(support.cases) do if c.id == a.id and c.reporter == ctx.user then return; end end
	table.insert(support.cases, 1, { id = (a.id or "") ~= "" and a.id or new_id(), room = room, reporter = ctx.user,
		category = a.category, description = a.description or "", status = "open", ["created-at"] = now() });
end
support_handlers["resolve-case"] = function(ctx, reply)
	if not has_role(ctx.user, "room-support") then return "forbidden"; end
	for _, c in ipairs(support.cases) do
		if c.id == ctx.args.id then c.status = "resolved"; c.resolution = ctx.args.resolution or ""; return; end
	end
	return "item-not-found";
end
serve("selvitia:room-support:1", dispatch(support_handlers));

---------------------------------------------------------------------------------------------------
-- Suggested rooms: up to three ranked rooms shown on the rooms tab. Managers (role
-- "entertainment") set or delete ranks; users book a rank at the pricing the owner sets. Each
-- placement keeps its own slot (rank, hours); a rank shows the room whose slot covers now.
local suggested = table_for("suggested_rooms");
suggested.slots = suggested.slots or {};
suggested.bookings = suggested.bookings or {};
suggested.audit = suggested.audit or {};
suggested.access = suggested.access or {};
suggested.rules = suggested.rules or {};
suggested.style = suggested.style or { palette = "classic", density = "normal", motion = "none", revision = 1 };
suggested.pricing = suggested.pricing or { communicate = 0, joined = 0, saved = 0, discovered = 0, revision = 1 };
local function suggestions_changed()
	push_all_online(st.stanza("suggestions-updated", { xmlns = "selvitia:suggested-rooms:1" }));
end
local function pricing_attrs()
	local p = suggested.pricing;
	local rate = table_for("wallet").rate or { stc_per_usd = 0, revision = 0 };
	return { ["communicate-stc"] = p.communicate, ["joined-stc"] = p.joined, ["saved-stc"] = p.saved,
		["discovered-stc"] = p.discovered, revision = p.revision, ["stc-per-usd"] = rate.stc_per_usd, ["rate-revision"] = rate.revision };
end
local function quote(a)
	local placements, duration = number(a.placements, 0), number(a.duration, 0);
	local rank = number(a.rank, 0);
	if rank < 1 or rank > 3 or placements < 1 or placements > 15 or duration < 1 then return nil; end
	local p = suggested.pricing;
	-- placements is a bit mask (1 communicate, 2 joined, 4 saved, 8 discovered); the chosen ones' rates add up.
	local per = 0;
	for i, rate in ipairs({ p.communicate, p.joined, p.saved, p.discovered }) do
		if math.floor(placements / 2 ^ (i - 1)) % 2 == 1 then per = per + rate; end
	end
	-- Durations and start offsets are in seconds; the price is per started hour.
	local hours = math.max(1, math.ceil(duration / 3600));
	local starts = number(a["start-at"], 0) > 0 and number(a["start-at"], 0) or now() + number(a["starts-in"], 0);
	return { price = per * hours, starts = starts, expires = starts + duration };
end
local function overlaps(r, rank, starts, expires) return r.rank == rank and r.expires > starts and r.starts < expires; end
local function active_ranks()
	local t, rows = now(), {};
	for rank = 1, 3 do
		for _, r in ipairs(suggested.slots) do
			if overlaps(r, rank, t, t + 1) then rows[#rows + 1] = r; end
		end
	end
	return rows;
end
local suggested_handlers = {};
suggested_handlers[""] = function(ctx, reply)
	reply:set { ["can-manage"] = has_role(ctx.user, "entertainment") };
	for _, r in ipairs(active_ranks()) do
		reply:add("room", { rank = r.rank, jid = r.room, message = r.message, placements = r.placements, expires = r.expires,
			palette = suggested.style.palette, density = suggested.style.density, motion = suggested.style.motion });
	end
end
suggested_handlers.style = function(ctx, reply)
	local s = suggested.style;
	reply:add("style", { palette = s.palette, density = s.density, motion = s.motion, revision = s.revision });
end
suggested_handlers.pricing = function(ctx, reply) reply:add("pricing", pricing_attrs()); end
suggested_handlers["set-style"] = function(ctx, reply)
	if not has_role(ctx.user, "entertainment") then return "forbidden"; end
	local a = ctx.args;
	if number(a.revision, -1) ~= suggested.style.revision then return "conflict"; end
	suggested.style = { palette = a.palette, density = a.density, motion = a.motion, revision = suggested.style.revision + 1 };
	suggestions_changed();
	suggested_handlers.style(ctx, reply);
end
suggested_handlers["set-pricing"] = function(ctx, reply)
	if not is_owner(ctx.user) then return "forbidden"; end
	local a = ctx.args;
	if number(a.revision, -1) ~= suggested.pricing.revision then return "conflict"; end
	local p = { communicate = number(a["communicate-stc"], -1), joined = number(a["joined-stc"], -1),
		saved = number(a["saved-stc"], -1), discovered = number(a["discovered-stc"], -1), revision = suggested.pricing.revision + 1 };
	if p.communicate < 0 or p.joined < 0 or p.saved < 0 or p.discovered < 0 then return "bad-request"; end
	suggested.pricing = p;
	reply:add("pricing", pricing_attrs());
end
suggested_handlers.access = function(ctx, reply)
	local room = room_jid(ctx.args.room or "");
	local owner = room ~= "" and room_affiliation(room, ctx.user) == "owner";
	local rule = suggested.access;
	-- The role is the platform's as the admin screen reads it: the platform owner "super-admin", a
	-- manager "admin"; others the room's.
	local role = is_owner(ctx.user) and "super-admin" or has_role(ctx.user, "entertainment") and "admin"
		or owner and "owner" or "member";
	reply:add("access", { ["self-service"] = rule["self-service"] ~= false, role = role,
		["can-book"] = owner and rule["book"] ~= false, ["can-message"] = owner and rule["message"] ~= false });
	if has_role(ctx.user, "entertainment") then
		for _, r in ipairs(suggested.rules) do reply:add("rule", { kind = r.kind, value = r.value }); end
	end
end
suggested_handlers["set-access"] = function(ctx, reply)
	if not is_owner(ctx.user) then return "forbidden"; end
	local a = ctx.args;
	-- A kind without a value (self-service) is a flag; one with a value is a rule on that account or
	-- room, listed while enabled.
	if (a.value or "") == "" then suggested.access[a.kind or ""] = flag(a.enabled);
	else
		for i = #suggested.rules, 1, -1 do
			if suggested.rules[i].kind == a.kind and suggested.rules[i].value == a.value then table.remove(suggested.rules, i); end
		end
		if flag(a.enabled) then table.insert(suggested.rules, { kind = a.kind, value = a.value }); end
	end
	suggested_handlers.access(ctx, reply);
end
-- Audit entries are numbered in order; the history screens page them (and sales) 25 at a time.
local function audit_id()
	suggested.audit_seq = (suggested.audit_seq or 0) + 1;
	return suggested.audit_seq;
end
local function history_page(reply, rows, cursor, name, next_attribute)
	local start = number(cursor, 0);
	for i = start + 1, math.min(#rows, start + 25) do reply:add(name, rows[i]); end
	reply:set { ["page-size"] = 25, [next_attribute] = #rows > start + 25 and tostring(start + 25) or nil };
end
local function place(ctx, a, source)
	local rank = number(a.rank, 0);
	local room = room_jid(a.room or "");
	if rank < 1 or rank > 3 or not room:find("@" .. muc_host, 1, true) then return "bad-request"; end
	local q = quote(a);
	if not q then return "bad-request"; end
	-- A manager's set replaces the slots its rank has in its hours (buy refuses those hours before).
	for i = #suggested.slots, 1, -1 do
		if overlaps(suggested.slots[i], rank, q.starts, q.expires) then table.remove(suggested.slots, i); end
	end
	table.insert(suggested.slots, { rank = rank, room = room, message = a.message or "", placements = number(a.placements, 1),
		starts = q.starts, expires = q.expires, by = ctx.user, source = source });
	table.insert(suggested.audit, 1, { id = audit_id(), at = now(), actor = ctx.user, action = source, kind = "rank", detail = room, room = room, rank = rank });
	suggestions_changed();
end
suggested_handlers.set = function(ctx, reply)
	if not has_role(ctx.user, "entertainment") then return "forbidden"; end
	local err = place(ctx, ctx.args, "set");
	if err then return err; end
	suggested_handlers[""](ctx, reply);
end
suggested_handlers.delete = function(ctx, reply)
	if not has_role(ctx.user, "entertainment") then return "forbidden"; end
	local rank = number(ctx.args.rank, 0);
	local found;
	for i, r in ipairs(suggested.slots) do if overlaps(r, rank, now(), now() + 1) then found = i; end end
	if not found then return "item-not-found"; end
	table.remove(suggested.slots, found);
	table.insert(suggested.audit, 1, { id = audit_id(), at = now(), actor = ctx.user, action = "delete", kind = "rank", detail = tostring(rank), rank = rank });
	suggestions_changed();
	suggested_handlers[""](ctx, reply);
end
suggested_handlers.quote = function(ctx, reply)
	local q = quote(ctx.args);
	if not q then return "bad-request"; end
	local rate = table_for("wallet").rate or { revision = 0 };
	reply:add("quote", { ["price-stc"] = q.price, starts = q.starts, expires = q.expires,
		["pricing-revision"] = suggested.pricing.revision, ["rate-revision"] = rate.revision });
end
suggested_handlers.buy = function(ctx, reply)
	local a = ctx.args;
	local room = room_jid(a.room or "");
	if room_affiliation(room, ctx.user) ~= "owner" then return "forbidden"; end
	local key = ctx.user .. "|" .. (a["request-id"] or "");
	for _, b in ipairs(suggested.bookings) do if b.key == key then reply:set { paid = true }; reply:add("booking", b.row); return; end end
	local q = quote(a);
	if not q then return "bad-request"; end
	if number(a["pricing-revision"], -1) ~= suggested.pricing.revision or number(a["expected-price"], -1) ~= q.price then return "conflict"; end
	for _, r in ipairs(suggested.slots) do
		if overlaps(r, number(a.rank, 0), q.starts, q.expires) then return "not-allowed"; end
	end
	if wallet_balance(ctx.user) < q.price then return "not-acceptable"; end
	if q.price > 0 then wallet_post(ctx.user, "service_purchase", -q.price, room); end
	local err = place(ctx, a, "buy");
	if err then return err; end
	local row = { ["request-id"] = a["request-id"], room = room, rank = number(a.rank, 0), placements = number(a.placements, 1),
		starts = q.starts, expires = q.expires, ["price-stc"] = q.price, ["cancelled-at"] = 0, ["refunded-stc"] = 0, buyer = ctx.user };
	table.insert(suggested.bookings, 1, { key = key, user = ctx.user, row = row });
	reply:set { paid = true };
	reply:add("booking", row);
end
suggested_handlers["my-bookings"] = function(ctx, reply)
	for _, b in ipairs(suggested.bookings) do if b.user == ctx.user then reply:add("booking", b.row); end end
end
suggested_handlers.cancel = function(ctx, reply)
	for _, b in ipairs(suggested.bookings) do
		-- The buyer cancels their own booking; a manager any booking from the sales list.
		if (b.user == ctx.user or has_role(ctx.user, "entertainment")) and b.row["request-id"] == ctx.args["request-id"] and b.row["cancelled-at"] == 0 then
			if b.row.starts <= now() then return "not-allowed"; end
			b.row["cancelled-at"] = now();
			b.row["refunded-stc"] = b.row["price-stc"];
			if b.row["price-stc"] > 0 then wallet_post(b.user, "suggested-room-refund", b.row["price-stc"], b.row.room); end
			table.insert(suggested.audit, 1, { id = audit_id(), at = now(), actor = ctx.user, action = "cancel", kind = "rank",
				detail = b.row.room, room = b.row.room, rank = b.row.rank });
			for i, r in ipairs(suggested.slots) do
				if r.rank == b.row.rank and r.room == b.row.room and r.starts == b.row.starts then table.remove(suggested.slots, i); suggestions_changed(); break; end
			end
			reply:set { refunded = true };
			reply:add("booking", b.row);
			return;
		end
	end
	return "item-not-found";
end
suggested_handlers.calendar = function(ctx, reply)
	local from, to = number(ctx.args.from, 0), number(ctx.args.to, math.huge);
	for _, r in ipairs(suggested.slots) do
		if r.expires > from and r.starts < to then reply:add("slot", { rank = r.rank, starts = r.starts, expires = r.expires, room = r.room }); end
	end
end
local function sales_rows()
	local rows = {};
	for _, b in ipairs(suggested.bookings) do rows[#rows + 1] = b.row; end
	return rows;
end
suggested_handlers.sales = function(ctx, reply)
	if not has_role(ctx.user, "entertainment") then return "forbidden"; end
	history_page(reply, sales_rows(), ctx.args.cursor, "booking", "next-sales");
end
suggested_handlers["sales-summary"] = function(ctx, reply)
	if not has_role(ctx.user, "entertainment") then return "forbidden"; end
	local months = {};
	for _, row in ipairs(sales_rows()) do
		local m = os.date("!%Y-%m", row.starts);
		local s = months[m] or { month = m, count = 0, gross = 0, refunds = 0 };
		months[m] = s;
		s.count, s.gross = s.count + 1, s.gross + row["price-stc"];
		s.refunds = s.refunds + (row["refunded-stc"] or 0);
	end
	for _, s in pairs(months) do s.net = s.gross - s.refunds; reply:add("sales-month", s); end
end
suggested_handlers.audit = function(ctx, reply)
	if not has_role(ctx.user, "entertainment") then return "forbidden"; end
	local before, shown = number(ctx.args.before, math.huge), 0;
	reply:set { ["page-size"] = 25 };
	for _, e in ipairs(suggested.audit) do
		if type(e.id) == "number" and e.id < before then
			if shown == 25 then reply:set { more = true }; break; end
			reply:add("entry", e);
			shown, reply.root.attr.before = shown + 1, tostring(e.id);
		end
	end
end
-- The audit counted by month, actor, action and kind (one month when asked), with the rooms
-- created on the MUC host that month.
suggested_handlers.monthly = function(ctx, reply)
	if not has_role(ctx.user, "entertainment") then return "forbidden"; end
	local counts, rows = {}, {};
	for _, e in ipairs(suggested.audit) do
		local month = os.date("!%Y-%m", e.at);
		if (ctx.args.month or "") == "" or ctx.args.month == month then
			local key = table.concat({ month, e.actor, e.action, e.kind or "" }, "|");
			if not counts[key] then
				counts[key] = { month = month, actor = e.actor, action = e.action, kind = e.kind or "", count = 0,
					["room-created"] = table_for("rooms_created")[month] or 0 };
				rows[#rows + 1] = counts[key];
			end
			counts[key].count = counts[key].count + 1;
		end
	end
	history_page(reply, rows, ctx.args.cursor, "summary", "next-monthly");
end
suggested_handlers["clear-audit"] = function(ctx, reply)
	if not is_owner(ctx.user) then return "forbidden"; end
	suggested.audit = {};
end
suggested_handlers["post-capability"] = function(ctx, reply) reply:add("post-capability", { supported = true }); end
suggested_handlers.send = function(ctx, reply)
	local a = ctx.args;
	if not has_role(ctx.user, "announcements") then return "forbidden"; end
	local text = a.text or "";
	if text == "" then return "bad-request"; end
	local room = (a.room or "") ~= "" and room_jid(a.room) or nil;
	local duration = number(a.duration, 0);
	local starts_in = number(a["starts-in"], 0);
	announce(online_list(), text, { xmlns = "selvitia:announce:1", type = a.type or "normal", room = room,
		duration = duration > 0 and duration or nil, starts_in = starts_in > 0 and starts_in or nil }, "headline");
	table.insert(suggested.audit, 1, { id = audit_id(), at = now(), actor = ctx.user, action = "send", kind = a.type or "normal", detail = text });
	reply:set { sent = true };
end
serve("selvitia:suggested-rooms:1", dispatch(suggested_handlers));

---------------------------------------------------------------------------------------------------
-- Distinction: cosmetics the owner lists (set-product), bought from the wallet; a phrase waits
-- for a reviewer; a selected item is shown as a profile effect (wallet identity).
local distinction = table_for("distinction");
distinction.products = distinction.products or {};
distinction.order = distinction.order or {};
distinction.owned = distinction.owned or {};
distinction.requests = distinction.requests or {};
local function owned_list(user)
	local list = distinction.owned[user] or {};
	distinction.owned[user] = list;
	return list;
end
function profile_effects(user)
	local out, t = {}, now();
	for _, e in ipairs(distinction.owned[user] or {}) do
		local p = distinction.products[e.product];
		if e.selected and e.expires_at > t and p then
			out[#out + 1] = { kind = p.kind, style = p.style, phrase = e.phrase, ["expires-at"] = e.expires_at };
		end
	end
	return out;
end
local function reserved(user)
	local total = 0;
	for _, r in pairs(distinction.requests) do if r.user == user and r.state == "pending" then total = total + r.price; end end
	return total;
end
local function distinction_reply(ctx, reply)
	reply:set { balance = wallet_balance(ctx.user), reserved = reserved(ctx.user), reviewer = has_role(ctx.user, "entertainment"),
		owner = is_owner(ctx.user) };
	for _, code in ipairs(distinction.order) do
		local p = distinction.products[code];
		if p.active or is_owner(ctx.user) then reply:add("product", p.attrs); end
	end
	for _, e in ipairs(owned_list(ctx.user)) do
		local p = distinction.products[e.product] or { attrs = {} };
		reply:add("entitlement", { product = e.product, kind = p.kind, phrase = e.phrase, style = p.style, ["expires-at"] = e.expires_at,
			selected = e.selected, ["selection-revision"] = e.revision, ["title-ar"] = p.attrs["title-ar"], ["title-en"] = p.attrs["title-en"] });
	end
	for _, r in pairs(distinction.requests) do
		if r.user == ctx.user then reply:add("request", r.attrs); end
		-- A reviewer sees the requests waiting and those a reviewer decided (its Reviewed tab).
		if has_role(ctx.user, "entertainment") and (r.state == "pending" or r.attrs.reviewer) then
			local a = {}; for k, v in pairs(r.attrs) do a[k] = v; end
			a.user = r.user;
			reply:add(r.state == "pending" and "pending" or "reviewed", a);
		end
	end
	for _, effect in ipairs(profile_effects(ctx.user)) do reply:add("effect", effect); end
end
local function grant(user, p, months, phrase)
	local list = owned_list(user);
	local days = p.duration_days > 0 and p.duration_days or 30;
	for _, e in ipairs(list) do
		if e.product == p.code then
			e.expires_at = math.max(e.expires_at, now()) + days * 86400 * months;
			if phrase ~= "" then e.phrase = phrase; end
			return e;
		end
	end
	local e = { product = p.code, phrase = phrase, expires_at = now() + days * 86400 * months, selected = false, revision = 0 };
	list[#list + 1] = e;
	return e;
end
local distinction_handlers = {};
distinction_handlers[""] = distinction_reply;
distinction_handlers["set-product"] = function(ctx, reply)
	if not is_owner(ctx.user) then return "forbidden"; end
	local a = ctx.args;
	local code = a.code or "";
	if not code:match("^[%w_%-]+$") then return "bad-request"; end
	local old = distinction.products[code];
	if number(a.revision, 0) ~= (old and old.revision or 0) then return "conflict"; end
	local revision = (old and old.revision or 0) + 1;
	local p = { code = code, kind = a.kind or "badge", style = a.style or "", price = number(a.price, 0),
		duration_days = number(a["duration-days"], 30), active = a.active ~= "false", revision = revision,
		phrase = a.kind == "phrase" or a.kind == "entrance" };
	p.attrs = { code = code, kind = p.kind, ["title-ar"] = a["title-ar"] or code, ["title-en"] = a["title-en"] or code,
		style = p.style, price = p.price, ["offer-price"] = a["offer-price"] or 0, ["offer-start"] = a["offer-start"] or 0,
		["offer-end"] = a["offer-end"] or 0, ["max-chars"] = a["max-chars"] or 48, active = p.active, revision = revision,
		["display-ms"] = a["display-ms"] or 8000, ["owner-only"] = a["owner-only"] == "true" };
	if not old then distinction.order[#distinction.order + 1] = code; end
	distinction.products[code] = p;
	distinction_reply(ctx, reply);
end
distinction_handlers.buy = function(ctx, reply)
	local a = ctx.args;
	local p = distinction.products[a.product or ""];
	local months = number(a.months, 0);
	if not p or not p.active then return "item-not-found"; end
	if p.attrs["owner-only"] and not is_owner(ctx.user) then return "forbidden"; end
	if months < 1 or months > 12 then return "bad-request"; end
	local key = ctx.user .. "|" .. (a["request-id"] or "");
	local existing = distinction.requests[key];
	if not existing then
		local total = p.price * months;
		if number(a["expected-total"], -1) ~= total then return "conflict"; end
		if wallet_balance(ctx.user) - reserved(ctx.user) < total then return "not-acceptable"; end
		local phrase = a.phrase or "";
		local state = (p.phrase and phrase ~= "") and "pending" or "approved";
		existing = { user = ctx.user, price = total, state = state, product = p.code, months = months, phrase = phrase,
			attrs = { id = a["request-id"], product = p.code, phrase = phrase, price = total, months = months, state = state,
				["created-at"] = now(), funding = "wallet" } };
		distinction.requests[key] = existing;
		if state == "approved" then
			wallet_post(ctx.user, "service_purchase", -total, p.code);
			existing.attrs["expires-at"] = grant(ctx.user, p, months, phrase).expires_at;
		end
	end
	distinction_reply(ctx, reply);
	reply:set { state = existing.state, total = existing.price };
end
distinction_handlers.resume = function(ctx, reply)
	local r = distinction.requests[ctx.user .. "|" .. (ctx.args["request-id"] or "")];
	if not r then return "item-not-found"; end
	distinction_reply(ctx, reply);
	reply:set { state = r.state, total = r.price };
end
distinction_handlers.review = function(ctx, reply)
	if not has_role(ctx.user, "entertainment") then return "forbidden"; end
	local a = ctx.args;
	for _, r in pairs(distinction.requests) do
		if r.attrs.id == a["request-id"] and r.state == "pending" then
			local p = distinction.products[r.product];
			if a.decision == "approve" or a.decision == "approved" then
				if wallet_balance(r.user) < r.price or not p then r.state = "failed";
				else
					wallet_post(r.user, "service_purchase", -r.price, r.product);
					r.state = "approved";
					r.attrs["expires-at"] = grant(r.user, p, r.months, r.phrase).expires_at;
				end
			else
				r.state = "rejected";
			end
			r.attrs.state, r.attrs.reviewer, r.attrs.reason = r.state, ctx.user, a.reason or "";
			distinction_reply(ctx, reply);
			return;
		end
	end
	return "item-not-found";
end
distinction_handlers.select = function(ctx, reply)
	local a = ctx.args;
	for _, e in ipairs(owned_list(ctx.user)) do
		if e.product == a.product then
			if a["expected-revision"] and number(a["expected-revision"], -1) ~= e.revision then return "conflict"; end
			local p = distinction.products[e.product];
			local enabled = a.enabled == nil or a.enabled == "true";
			-- One selected item per kind.
			if enabled and p then
				for _, other in ipairs(owned_list(ctx.user)) do
					local op = distinction.products[other.product];
					if other ~= e and op and op.kind == p.kind and other.selected then other.selected = false; other.revision = other.revision + 1; end
				end
			end
			e.selected = enabled;
			e.revision = e.revision + 1;
			distinction_reply(ctx, reply);
			return;
		end
	end
	return "item-not-found";
end
distinction_handlers.inventory = function(ctx, reply)
	distinction_reply(ctx, reply);
end
distinction_handlers.profile = function(ctx, reply)
	local user = user_jid(ctx.args.user) or ctx.user;
	for _, effect in ipairs(profile_effects(user)) do reply:add("effect", effect); end
end
serve("selvitia:distinction:1", dispatch(distinction_handlers));

---------------------------------------------------------------------------------------------------
-- Room invites: the owner configures packages (kind, duration in ms, price), message templates,
-- an hourly limit and who may buy (access rows); a room owner buys a package for an owned room,
-- paid from the wallet, and the invitation goes out to everyone online as an announcement that
-- opens the room.
local invites = table_for("invites");
invites.packages = invites.packages or {};
invites.templates = invites.templates or {};
invites.access = invites.access or {};
invites.sales = invites.sales or {};
invites.policy = invites.policy or { limit = 0 };
invites.offers = invites.offers or {};
invites.offer_sales = invites.offer_sales or {};
invites.credits = invites.credits or {};
-- The rooms an account owns, from the owner index mod_selvitia_muc keeps as affiliations change;
-- the rooms that stood before that index was first kept are read once.
local function owned_rooms(user)
	local owners = table_for("room_owners");
	local component = prosody.hosts[muc_host];
	local muc = component and component.modules and component.modules.muc;
	if muc and not state.room_owners_seeded then
		state.room_owners_seeded = true;
		for room in muc.each_room() do
			for jid in room:each_affiliation("owner") do
				owners[jid] = owners[jid] or {};
				owners[jid][room.jid] = true;
			end
		end
	end
	local rows = {};
	for room in pairs(owners[user] or {}) do rows[#rows + 1] = room; end
	table.sort(rows);
	return rows;
end
local function sorted_values(t)
	local keys, out = {}, {};
	for k in pairs(t) do keys[#keys + 1] = k; end
	table.sort(keys);
	for _, k in ipairs(keys) do out[#out + 1] = t[k]; end
	return out;
end
-- Room offers: the owner defines an offer (price, room and member days, invitation credits, a
-- window, active) and, for a targeted audience, its targets (accounts, or the segments
-- pinned-owner: owns a room; supporter: has given a room-support gift; member: any account). An
-- owner of a room buys an offer for it from the wallet (its room days become the room's wallet
-- subscription, its member days the buyer's entitlement); the request id carries the deadline of the
-- quote ("op2_<deadline>_<hex>"): a receipt asked after an unanswered purchase says it was made
-- (duplicate), or, once the deadline passed without it, that it never was (and then never is).
local function offer_for(o, user)
	local a, t = o.attrs, now();
	if a.active ~= true or (a["starts-at"] > 0 and t < a["starts-at"]) or (a["ends-at"] > 0 and t >= a["ends-at"]) then return false; end
	if a.audience ~= "targeted" then return true; end
	for _, target in pairs(o.targets) do
		if target.kind == "account" and user_jid(target.value) == user then return true; end
		if target.kind == "segment" then
			if target.value == "member" or target.value == "pinned-owner" and #owned_rooms(user) > 0 then return true; end
			if target.value == "supporter" then
				for _, r in pairs(support.rooms) do if r.supporters[user] then return true; end end
			end
		end
	end
	return false;
end
local function invites_reply(ctx, reply)
	reply:set { ["can-manage"] = is_owner(ctx.user), ["can-manage-access"] = is_owner(ctx.user) or is_admin(ctx.user),
		["server-now"] = now(), ["hourly-limit"] = invites.policy.limit };
	for _, room in ipairs(owned_rooms(ctx.user)) do reply:add("owned-room", { jid = room }); end
	for _, p in ipairs(sorted_values(invites.packages)) do
		if p.active or is_owner(ctx.user) then reply:add("package", p); end
	end
	for _, t in ipairs(sorted_values(invites.templates)) do
		if t.active or is_owner(ctx.user) then reply:add("template", t); end
	end
	if is_owner(ctx.user) or is_admin(ctx.user) then
		for _, row in ipairs(sorted_values(invites.access)) do reply:add("access", { kind = row.kind, value = row.value }); end
	end
	reply:set { ["offer-revisions"] = true, ["offer-recovery"] = "deadline-v1" };
	for _, o in ipairs(sorted_values(invites.offers)) do
		if is_owner(ctx.user) or offer_for(o, ctx.user) then
			reply:add("offer", o.attrs);
			for _, t in ipairs(sorted_values(o.targets)) do
				if is_owner(ctx.user) then reply:add("offer-target", { offer = o.attrs.code, kind = t.kind, value = t.value }); end
			end
		end
	end
	for key, quantity in pairs(invites.credits[ctx.user] or {}) do
		local room, package = key:match("^(.-)|(.*)$");
		if quantity > 0 then reply:add("credit", { room = room, package = package, quantity = quantity }); end
	end
end
local function may_buy(user)
	if next(invites.access) == nil then return true; end
	for _, row in pairs(invites.access) do
		if row.kind == "user" and user_jid(row.value) == user then return true; end
		if row.kind == "role" and has_role(user, row.value) then return true; end
	end
	return is_owner(user);
end
local invite_handlers = {};
invite_handlers[""] = invites_reply;
invite_handlers.catalog = invites_reply;
local function configure(ctx, reply)
	local a = ctx.child.attr;
	local action = a.action or "";
	if action == "access" then
		if not is_owner(ctx.user) and not is_admin(ctx.user) then return "forbidden"; end
		if (a.kind or "") == "" or (a.value or "") == "" then return "bad-request"; end
		local key = a.kind .. "|" .. a.value;
		invites.access[key] = a.enabled ~= "false" and { kind = a.kind, value = a.value } or nil;
		return invites_reply(ctx, reply);
	end
	if not is_owner(ctx.user) then return "forbidden"; end
	if action == "policy" then
		local limit = number(a.limit, -1);
		if limit < 0 or limit > 100 then return "bad-request"; end
		invites.policy.limit = limit;
	elseif action == "package" then
		local price, duration = number(a.price, -1), number(a.duration, -1);
		if not code_ok_invite(a.code) or price < 0 or duration < 0 then return "bad-request"; end
		invites.packages[a.code] = { code = a.code, kind = a.kind or "", duration = duration, price = price, active = a.active ~= "false" };
	elseif action == "offer" then
		local old = invites.offers[a.code or ""];
		if not code_ok_invite(a.code) or number(a.price, -1) < 0 then return "bad-request"; end
		if number(a.revision, -1) ~= (old and old.attrs.revision or 0) then return "conflict"; end
		local o = old or { targets = {} };
		o.attrs = { code = a.code, ar = a.ar or "", en = a.en or "", price = number(a.price, 0),
			["room-days"] = number(a["room-days"], 0), ["member-days"] = number(a["member-days"], 0),
			["invite-package"] = a["invite-package"] or "", ["invite-count"] = number(a["invite-count"], 0),
			["starts-at"] = number(a["starts-at"], 0), ["ends-at"] = number(a["ends-at"], 0),
			audience = a.audience == "targeted" and "targeted" or "all", active = a.active == "true",
			revision = (old and old.attrs.revision or 0) + 1 };
		invites.offers[a.code] = o;
	elseif action == "offer-target" then
		local o = invites.offers[a.code or ""];
		if not o then return "item-not-found"; end
		if number(a.revision, -1) ~= o.attrs.revision then return "conflict"; end
		if (a.kind ~= "account" and a.kind ~= "segment") or (a.value or "") == "" then return "bad-request"; end
		o.targets[a.kind .. "|" .. a.value] = a.enabled ~= "false" and { kind = a.kind, value = a.value } or nil;
		o.attrs.revision = o.attrs.revision + 1;
	elseif action == "template" then
		if not code_ok_invite(a.code) or ((a.ar or "") == "" and (a.en or "") == "") then return "bad-request"; end
		invites.templates[a.code] = { code = a.code, ar = a.ar or "", en = a.en or "", active = a.active ~= "false" };
	else
		return "bad-request";
	end
	return invites_reply(ctx, reply);
end
function code_ok_invite(code) return code ~= nil and code:match("^[%w_%-]+$") ~= nil and #code <= 64; end
invite_handlers.configure = configure;
invite_handlers["configure-access"] = configure;
invite_handlers.purchase = function(ctx, reply)
	local a = ctx.child.attr;
	local room = room_jid(a.room or "");
	local key = ctx.user .. "|" .. (a["request-id"] or "");
	for _, sale in ipairs(invites.sales) do
		if sale.key == key then invites_reply(ctx, reply); reply:set { paid = true, duplicate = true }; return; end
	end
	if not may_buy(ctx.user) then return "forbidden"; end
	if room_affiliation(room, ctx.user) ~= "owner" then return "forbidden"; end
	local package, template = invites.packages[a.package or ""], invites.templates[a.template or ""];
	if not package or not package.active or not template or not template.active then return "item-not-found"; end
	if number(a["expected-price"], -1) ~= package.price then return "conflict"; end
	local hour_ago, recent = now() - 3600, 0;
	for _, sale in ipairs(invites.sales) do if sale.buyer == ctx.user and sale.at > hour_ago then recent = recent + 1; end end
	if invites.policy.limit > 0 and recent >= invites.policy.limit then return "resource-constraint"; end
	if wallet_balance(ctx.user) < package.price then return "not-acceptable"; end
	if package.price > 0 then wallet_post(ctx.user, "service_purchase", -package.price, room); end
	table.insert(invites.sales, 1, { key = key, buyer = ctx.user, room = room, package = package.code, price = package.price, at = now() });
	local text = (a.text or "") ~= "" and a.text or (template.en ~= "" and template.en or template.ar);
	announce(online_list(), text, { xmlns = "selvitia:announce:1", type = "event", room = room,
		duration = package.duration > 0 and package.duration or nil }, "headline");
	invites_reply(ctx, reply);
	reply:set { paid = true };
end
local function offer_sale(ctx)
	local a = ctx.child.attr;
	return ctx.user .. "|" .. (a["request-id"] or ""), number((a["request-id"] or ""):match("^op2_(%d+)_"), 0);
end
invite_handlers["purchase-offer"] = function(ctx, reply)
	local a = ctx.child.attr;
	local key, deadline = offer_sale(ctx);
	local room, o = room_jid(a.room or ""), invites.offers[a.offer or ""];
	local sale = invites.offer_sales[key];
	if sale and sale.at then invites_reply(ctx, reply); reply:set { paid = sale.price, duplicate = true }; return; end
	if sale or deadline <= now() then return "conflict"; end
	if not o or not offer_for(o, ctx.user) then return "item-not-found"; end
	if room_affiliation(room, ctx.user) ~= "owner" then return "forbidden"; end
	if number(a["expected-price"], -1) ~= o.attrs.price or number(a.revision, -1) ~= o.attrs.revision then return "conflict"; end
	if wallet_balance(ctx.user) < o.attrs.price then return "not-acceptable"; end
	if o.attrs.price > 0 then wallet_post(ctx.user, "service_purchase", -o.attrs.price, room); end
	invites.offer_sales[key] = { buyer = ctx.user, room = room, offer = o.attrs.code, price = o.attrs.price, at = now() };
	if o.attrs["room-days"] > 0 then wallet_grant(ctx.user, o.attrs.code, o.attrs["room-days"], room); end
	if o.attrs["member-days"] > 0 then wallet_grant(ctx.user, o.attrs.code, o.attrs["member-days"], nil); end
	if o.attrs["invite-count"] > 0 and o.attrs["invite-package"] ~= "" then
		local credits = invites.credits[ctx.user] or {};
		invites.credits[ctx.user] = credits;
		local credit = room .. "|" .. o.attrs["invite-package"];
		credits[credit] = (credits[credit] or 0) + o.attrs["invite-count"];
	end
	invites_reply(ctx, reply);
	reply:set { paid = o.attrs.price };
end
invite_handlers["offer-receipt"] = function(ctx, reply)
	local key, deadline = offer_sale(ctx);
	local sale = invites.offer_sales[key];
	invites_reply(ctx, reply);
	if sale and sale.at then reply:set { paid = sale.price, duplicate = true };
	elseif deadline <= now() then
		invites.offer_sales[key] = sale or { buyer = ctx.user, refused = true };
		reply:set { ["not-purchased"] = true };
	end
end
invite_handlers.sales = function(ctx, reply)
	if not is_owner(ctx.user) then return "forbidden"; end
	local offer_months = {};
	for _, sale in pairs(invites.offer_sales) do
		if sale.at then
			local m = os.date("!%Y-%m", sale.at);
			local k = table.concat({ m, sale.buyer, sale.room, sale.offer }, "|");
			local row = offer_months[k] or { month = m, buyer = sale.buyer, room = sale.room, offer = sale.offer, count = 0, income = 0 };
			offer_months[k] = row;
			row.count, row.income = row.count + 1, row.income + sale.price;
		end
	end
	for _, row in ipairs(sorted_values(offer_months)) do reply:add("offer-sale-summary", row); end
	local months = {};
	for _, sale in ipairs(invites.sales) do
		local m = os.date("!%Y-%m", sale.at);
		local k = table.concat({ m, sale.buyer, sale.room }, "|");
		local row = months[k] or { month = m, buyer = sale.buyer, room = sale.room, count = 0, income = 0 };
		months[k] = row;
		row.count, row.income = row.count + 1, row.income + sale.price;
	end
	for _, row in ipairs(sorted_values(months)) do reply:add("sale-summary", row); end
end
invite_handlers["pending-deliveries"] = function() end
-- Purchases deliver at once, so no delivery waits to be retried.
invite_handlers["retry-delivery"] = function() return "item-not-found"; end
serve("selvitia:invites:1", dispatch(invite_handlers));
