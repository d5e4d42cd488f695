-- Stand-in for the app's own server protocol on the MUC component ("conference.<domain>"): the
-- four namespaces the app sends to a room's bare JID (selvitia:room:owner:1, room:visitors:1,
-- room:list-audit:1, room:announcements:1), kept in plain memory shared with mod_selvitia. Also
-- turns away accounts an admin barred from rooms (selvitia:room-restrictions:1), pages the room
-- directory (RSM) and moderates room messages (XEP-0425).
-- A room's disco#items lists its occupants.

local st = require "util.stanza";
local jid_lib = require "util.jid";
local hashes = require "util.hashes";
local uuid = require "util.uuid";

local state = module:shared("/selvitia/state");
local platform_host = module:get_option_string("selvitia_host", (module.host:gsub("^[^%.]+%.", "")));
local function table_for(name)
	local t = state[name];
	if not t then t = {}; state[name] = t; end
	return t;
end
local function now_ms() return os.time() * 1000; end
local function is_owner(user) return user == "owner@" .. platform_host; end
local function has_role(user, role)
	local grants = table_for("roles")[user];
	return is_owner(user) or (grants and grants[role] == true);
end

local primary = table_for("room_primary_owner");
local photos = table_for("room_photos");
local visitors = table_for("room_visitors");
local audit = table_for("room_list_audit");
local notices = table_for("room_notices");
local audit_seq = table_for("room_list_audit_seq");

local function get_room(jid)
	return prosody.hosts[module.host].modules.muc.get_room_from_jid(jid_lib.bare(jid));
end

-- The primary owner is the account that created the room until it is transferred or cleared.
-- Rooms created are counted by month (UTC "YYYY-MM") for the suggested-rooms monthly summary.
local rooms_created = table_for("rooms_created");
module:hook("muc-room-created", function(event)
	local room = event.room;
	local creator = event.stanza and jid_lib.bare(event.stanza.attr.from);
	if creator then primary[room.jid] = creator; end
	local month = os.date("!%Y-%m");
	rooms_created[month] = (rooms_created[month] or 0) + 1;
end);

module:hook("muc-occupant-joined", function(event)
	local room, occupant = event.room, event.occupant;
	local list = visitors[room.jid] or {};
	visitors[room.jid] = list;
	local user = occupant.bare_jid;
	for i = #list, 1, -1 do if list[i].jid == user then table.remove(list, i); end end
	table.insert(list, 1, { jid = user, nick = select(3, jid_lib.split(occupant.nick)), at = now_ms() });
	while #list > 200 do table.remove(list); end
end);

-- Rooms by owner (bare JID -> room JID -> true), kept as affiliations change, for the invites
-- catalog's owned-room picker.
local owned = table_for("room_owners");
module:hook("muc-set-affiliation", function(event)
	local user, jid = event.jid and jid_lib.bare(event.jid), event.room.jid;
	if user then
		owned[user] = owned[user] or {};
		owned[user][jid] = event.affiliation == "owner" or nil;
	end
end);
module:hook("muc-room-destroyed", function(event)
	for _, rooms in pairs(owned) do rooms[event.room.jid] = nil; end
end);

module:hook("muc-set-affiliation", function(event)
	local list = audit[event.room.jid] or {};
	audit[event.room.jid] = list;
	audit_seq.n = (audit_seq.n or 0) + 1;
	table.insert(list, 1, { id = audit_seq.n, at = now_ms(), actor = event.actor and jid_lib.bare(event.actor) or "",
		target = event.jid or "", type = "affiliation", value = event.affiliation or "none" });
end);

-- Accounts an admin barred from rooms get a forbidden error that names the restriction.
module:hook("muc-occupant-pre-join", function(event)
	local rows = table_for("room_restrictions").rows or {};
	local user = jid_lib.bare(event.stanza.attr.from);
	local row = rows[user];
	if row and row.blocked then
		local reply = st.error_reply(event.stanza, "auth", "forbidden");
		reply:get_child("error"):tag("room-restricted", { xmlns = "selvitia:room-restrictions:1", reason = row.reason or "" }):up();
		event.origin.send(reply);
		return true;
	end
end, 10);

local function authority(room, user)
	if primary[room.jid] == user then return "primary-owner"; end
	if has_role(user, "muc") then return "platform-management"; end
	return "none";
end

local function serve(ns, handler)
	local function handle_query(event)
		local stanza, origin = event.stanza, event.origin;
		local room = get_room(stanza.attr.to);
		if not room then origin.send(st.error_reply(stanza, "cancel", "item-not-found")); return true; end
		local user = jid_lib.bare(stanza.attr.from);
		local iq = st.reply(stanza):tag("query", { xmlns = ns });
		local query = iq.tags[1];
		local ok, err = pcall(handler, room, user, stanza.tags[1], query, stanza.attr.type);
		if not ok then
			module:log("error", "%s failed: %s", ns, tostring(err));
			origin.send(st.error_reply(stanza, "wait", "internal-server-error"));
		elseif err then
			origin.send(st.error_reply(stanza, err == "bad-request" and "modify" or "cancel", err));
		else
			origin.send(iq);
		end
		return true;
	end
	module:hook("iq-get/bare/" .. ns .. ":query", handle_query);
	module:hook("iq-set/bare/" .. ns .. ":query", handle_query);
end

serve("selvitia:room:owner:1", function(room, user, request, query, type)
	local auth = authority(room, user);
	if type == "set" then
		local child = request.tags[1];
		if not child then return "bad-request"; end
		if child.name == "clear" then
			if auth ~= "platform-management" then return "forbidden"; end
			primary[room.jid] = nil;
		elseif child.name == "photo" then
			if auth == "none" and room:get_affiliation(user) ~= "owner" then return "forbidden"; end
			local jpeg = child.attr.jpeg or "";
			if #jpeg == 0 or #jpeg > 48 * 1024 * 4 / 3 + 4 then return "not-acceptable"; end
			photos[room.jid] = jpeg;
		elseif child.name == "owner" then
			if auth == "none" then return "forbidden"; end
			local target = jid_lib.bare(child.attr.jid or "");
			if not target or target == "" then return "bad-request"; end
			room:set_affiliation(true, target, "owner", "primary owner transfer");
			primary[room.jid] = target;
		else
			return "bad-request";
		end
		auth = authority(room, user);
	end
	query.attr["can-transfer"] = tostring(auth ~= "none");
	query.attr.authority = auth;
	query.attr["can-clear"] = tostring(auth == "platform-management" and primary[room.jid] ~= nil);
	if primary[room.jid] then query:tag("owner", { jid = primary[room.jid] }):up(); end
	if photos[room.jid] then query:tag("photo", { jpeg = photos[room.jid] }):up(); end
end);

local function can_manage(room, user)
	local affiliation = room:get_affiliation(user);
	return affiliation == "owner" or affiliation == "admin" or has_role(user, "muc");
end

serve("selvitia:room:visitors:1", function(room, user, request, query)
	if not can_manage(room, user) then return "forbidden"; end
	for _, v in ipairs(visitors[room.jid] or {}) do
		query:tag("visitor", { jid = v.jid, nick = v.nick or "", at = tostring(v.at) }):up();
	end
end);

serve("selvitia:room:list-audit:1", function(room, user, request, query)
	if not can_manage(room, user) then return "forbidden"; end
	local before = tonumber(request.attr.before) or math.huge;
	local count = 0;
	for _, e in ipairs(audit[room.jid] or {}) do
		if e.id < before then
			if count == 50 then query.attr.more = "true"; break; end
			query:tag("entry", { id = tostring(e.id), at = tostring(e.at), actor = e.actor, target = e.target,
				type = e.type, value = e.value }):up();
			count = count + 1;
		end
	end
end);

serve("selvitia:room:announcements:1", function(room, user, request, query)
	local a = request.attr;
	local list = notices[room.jid] or {};
	notices[room.jid] = list;
	local manage = can_manage(room, user);
	local action = a.action or "list";
	if action == "create" then
		if not manage then return "forbidden"; end
		local title, body, hours = a.title or "", a.body or "", tonumber(a.hours) or 0;
		if body == "" or #title > 200 or #body > 4000 or hours < 0 then return "bad-request"; end
		local created = now_ms();
		local nick = "";
		for _, o in room:each_occupant() do
			if o.bare_jid == user then nick = select(3, jid_lib.split(o.nick)); end
		end
		list[#list + 1] = { id = hashes.sha256(uuid.generate(), true):sub(1, 32), created = created,
			expires = hours > 0 and created + hours * 3600000 or 0, title = title, body = body,
			audience = a.audience or "all", creator_nick = nick, readers = {} };
	elseif action == "delete" then
		if not manage then return "forbidden"; end
		local found = false;
		for i = #list, 1, -1 do if list[i].id == a.id then table.remove(list, i); found = true; end end
		if not found then return "item-not-found"; end
	elseif action == "read" then
		local found = false;
		for _, n in ipairs(list) do if n.id == a.id then n.readers[user] = true; found = true; end end
		if not found then return "item-not-found"; end
	elseif action ~= "list" then
		return "bad-request";
	end
	query.attr["can-manage"] = tostring(manage);
	local t = now_ms();
	for _, n in ipairs(list) do
		if n.expires == 0 or n.expires > t then
			query:tag("notice", { id = n.id, created = tostring(n.created), expires = tostring(n.expires), title = n.title,
				body = n.body, audience = n.audience, read = tostring(n.readers[user] == true), ["creator-nick"] = n.creator_nick }):up();
		end
	end
end);

-- Room messages carry their author's ignore token (selvitia:room-ignore:1), the upper-case
-- SHA-256 of room/account, so members can hide an author they ignore.
module:hook("muc-occupant-groupchat", function(event)
	local stanza, occupant = event.stanza, event.occupant;
	stanza:remove_children("actor", "selvitia:room-ignore:1");
	local token = hashes.sha256(event.room.jid .. "/" .. occupant.bare_jid, true):upper();
	stanza:tag("actor", { xmlns = "selvitia:room-ignore:1", id = token }):up();
end);

-- The room directory in pages (XEP-0059 on disco#items, which Prosody's MUC answers in one piece):
-- a request with a <set/> gets up to <max/> public rooms by JID after its <after/> cursor.
local rsm = require "util.rsm";
module:hook("iq-get/host/http://jabber.org/protocol/disco#items:query", function(event)
	local stanza, origin = event.stanza, event.origin;
	local query = stanza.tags[1];
	local set = query.attr.node == nil and rsm.get(query);
	if not set then return; end
	-- The public rooms as the MUC service lists them in disco#items: from its own list, where a
	-- walk over every room would load each stored room from disk.
	local listing = st.stanza("query");
	module:fire_event("host-disco-items", { origin = origin, stanza = stanza, reply = listing });
	local rooms = {};
	for _, item in ipairs(listing.tags) do rooms[#rooms + 1] = { jid = item.attr.jid, name = item.attr.name }; end
	table.sort(rooms, function(a, b) return a.jid < b.jid; end);
	local max = math.min(tonumber(set.max) or 100, 100);
	local reply = st.reply(stanza):tag("query", { xmlns = "http://jabber.org/protocol/disco#items" });
	local page = { count = #rooms };
	local n = 0;
	for i, room in ipairs(rooms) do
		if n < max and (type(set.after) ~= "string" or room.jid > set.after) then
			if n == 0 then page.first = { room.jid, index = i - 1 }; end
			reply:tag("item", { jid = room.jid, name = room.name }):up();
			page.last, n = room.jid, n + 1;
		end
	end
	reply:add_child(rsm.generate(page));
	origin.send(reply);
	return true;
end, 10);

-- A room's disco#items lists its occupants as room@service/nick (XEP-0045 6.5 allows it; Prosody's
-- MUC answers it empty), for the app's occupants preview.
module:hook("iq-get/bare/http://jabber.org/protocol/disco#items:query", function(event)
	local stanza, origin = event.stanza, event.origin;
	local room = get_room(stanza.attr.to);
	if not room or stanza.tags[1].attr.node then return; end
	local reply = st.reply(stanza):query("http://jabber.org/protocol/disco#items");
	for nick in room:each_occupant() do reply:tag("item", { jid = nick, name = select(3, jid_lib.split(nick)) }):up(); end
	origin.send(reply);
	return true;
end, 10);

-- Message moderation (XEP-0425, urn:xmpp:message-moderate:1): a moderator retracts an occupant's
-- room message by its stanza-id; the message leaves the room's archive and every occupant is told.
local room_archive = module:open_store("muc_log", "archive");
module:hook("iq-set/bare/urn:xmpp:message-moderate:1:moderate", function(event)
	local stanza, origin = event.stanza, event.origin;
	local room = get_room(stanza.attr.to);
	if not room then origin.send(st.error_reply(stanza, "cancel", "item-not-found")); return true; end
	local actor = room:get_occupant_by_real_jid(stanza.attr.from);
	if not actor or actor.role ~= "moderator" then
		origin.send(st.error_reply(stanza, "auth", "forbidden")); return true;
	end
	local id = stanza.tags[1].attr.id;
	local node = jid_lib.split(room.jid);
	if not id or not room_archive:get(node, id) then
		origin.send(st.error_reply(stanza, "cancel", "item-not-found")); return true;
	end
	room_archive:delete(node, { key = id });
	room:broadcast_message(st.message({ type = "groupchat", from = room.jid, id = uuid.generate() })
		:tag("retract", { xmlns = "urn:xmpp:message-retract:1", id = id })
		:tag("moderated", { xmlns = "urn:xmpp:message-moderate:1", by = actor.nick }):up():up());
	origin.send(st.reply(stanza));
	return true;
end);
