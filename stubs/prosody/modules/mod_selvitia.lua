-- Stand-in for the app's own server protocol (the selvitia:* namespaces), which no package serves
-- and which is not rebuilt here. Loaded on VirtualHost "messenger.example" by the local test server
-- (stubs/prosody). It answers every IQ namespace the app sends in the shape the app's parsers
-- accept, keeps plain in-memory state for results that depend on earlier requests, and sends the
-- pushes the app listens for. The areas live in the selvitia_*.lib.lua files of this folder;
-- mod_selvitia_muc.lua serves the four namespaces addressed to a room.

st = require "util.stanza";
jid_lib = require "util.jid";
uuid = require "util.uuid";
hashes = require "util.hashes";
usermanager = require "core.usermanager";

-- State shared with mod_selvitia_muc; it lives as long as the server process.
state = module:shared("/selvitia/state");
host = module.host;
muc_host = module:get_option_string("selvitia_muc_host", "conference." .. module.host);

-- Features the app looks for in the domain's disco#info. selvitia:safety:1 is left out on
-- purpose: its presence makes every login run a device-binding step.
module:add_feature("selvitia:actions:1");

function now() return os.time(); end
function now_ms()
	local socket_ok, socket = pcall(require, "socket");
	if socket_ok and socket.gettime then return math.floor(socket.gettime() * 1000); end
	return os.time() * 1000;
end

function new_id() return uuid.generate(); end
function hex_id(length) return (hashes.sha256(uuid.generate(), true):sub(1, length or 32)); end
function sha256_upper(text) return (hashes.sha256(text, true):upper()); end

function table_for(name)
	local t = state[name];
	if not t then t = {}; state[name] = t; end
	return t;
end

-- Attribute values must be strings; numbers and booleans are written as text, nil drops the key.
function attrs(t)
	local out = {};
	for k, v in pairs(t or {}) do
		if v ~= nil then out[k] = tostring(v); end
	end
	return out;
end

function is_owner(user) return user == ("owner@" .. host); end
function local_part(user) return (jid_lib.split(user)); end
function bare(user) return jid_lib.bare(user); end
function user_exists(user)
	local node, h = jid_lib.split(user);
	return node ~= nil and h == host and usermanager.user_exists(node, host);
end
-- A user as the app names it: a local part or a bare JID on this host.
function user_jid(value)
	if not value or value == "" then return nil; end
	if value:find("@", 1, true) then return jid_lib.bare(value); end
	return value .. "@" .. host;
end
function room_jid(value)
	if not value or value == "" then return value; end
	if value:find("@", 1, true) then return jid_lib.bare(value); end
	return value .. "@" .. muc_host;
end

function number(v, default)
	local n = tonumber(v);
	if n == nil then return default; end
	return n;
end
function flag(v) return v == "true"; end

-- The MUC room object of the conference component, or nil.
function muc_room(room)
	local component = prosody.hosts[muc_host];
	local muc = component and component.modules and component.modules.muc;
	if not muc or not room then return nil; end
	return muc.get_room_from_jid(room_jid(room));
end
function room_affiliation(room, user)
	local r = muc_room(room);
	if not r then return nil; end
	return r:get_affiliation(user);
end
-- Occupants of a room as { nick=..., jid=bare } rows.
function room_occupants(room)
	local r = muc_room(room);
	local rows = {};
	if not r then return rows; end
	for nick, occupant in r:each_occupant() do
		rows[#rows + 1] = { nick = select(3, jid_lib.split(nick)), jid = occupant.bare_jid };
	end
	return rows;
end

-- Online sessions of this host: bare JID -> list of full JIDs.
function online_users()
	local out = {};
	local h = prosody.hosts[host];
	for node, user in pairs(h and h.sessions or {}) do
		local list = {};
		for _, session in pairs(user.sessions or {}) do list[#list + 1] = session.full_jid; end
		out[node .. "@" .. host] = list;
	end
	return out;
end

-- A push from the bare domain.
function push(to, element, message_type)
	local message = st.message({ from = host, to = to, type = message_type or "headline", id = new_id() });
	message:add_child(element);
	module:send(message);
end
function push_all_online(element, message_type)
	for user in pairs(online_users()) do push(user, element, message_type); end
end

-- Live-update watchers: topic -> room -> bare JID -> expiry. A push goes to every watcher.
function notify_live(topic, room)
	local watchers = table_for("live_watchers");
	local by_room = watchers[topic] and watchers[topic][room or ""];
	if not by_room then return; end
	local t = now();
	for user, expires in pairs(by_room) do
		if expires < t then
			by_room[user] = nil;
		else
			push(user, st.stanza("changed", attrs({ xmlns = "selvitia:live-updates:1", topic = topic, room = room })));
		end
	end
end

local error_types = {
	["bad-request"] = "modify", ["not-acceptable"] = "modify", ["conflict"] = "cancel",
	["forbidden"] = "auth", ["not-authorized"] = "auth", ["item-not-found"] = "cancel",
	["not-allowed"] = "cancel", ["service-unavailable"] = "cancel", ["feature-not-implemented"] = "cancel",
	["resource-constraint"] = "wait", ["internal-server-error"] = "wait",
};

-- A reply under construction: `root` is the query element (its attributes are the reply's root
-- attributes); add() appends a child in the namespace; the handler returns nil for a result or an
-- error condition name.
local Reply = {};
Reply.__index = Reply;
function Reply:add(name, a)
	local child = st.stanza(name, attrs(a));
	self.root:add_direct_child(child);
	return child;
end
function Reply:set(a)
	for k, v in pairs(attrs(a)) do self.root.attr[k] = v; end
end

-- serve(ns, handler): handler(ctx, reply) for every get and set <query xmlns=ns> sent to the
-- host. ctx: stanza, type, user (bare JID of the sender), query, child (first child element),
-- action (its name, or the query's operation/action attribute), args (the child's attributes,
-- or the query's when there is no child).
function make_handler(ns, handler)
	return function(event)
		local stanza, origin = event.stanza, event.origin;
		local query = stanza.tags[1];
		local child = query.tags[1];
		local ctx = {
			stanza = stanza, origin = origin, type = stanza.attr.type, ns = ns, query = query,
			child = child, user = jid_lib.bare(stanza.attr.from), full = stanza.attr.from,
			action = child and child.name or query.attr.operation or query.attr.action or "",
			args = child and child.attr or query.attr,
		};
		local iq = st.reply(stanza);
		iq:tag("query", { xmlns = ns });
		local reply = setmetatable({ root = iq.tags[1] }, Reply);
		local ok, result, text = pcall(handler, ctx, reply);
		if not ok then
			module:log("error", "%s %s failed: %s", ns, ctx.action, tostring(result));
			origin.send(st.error_reply(stanza, "wait", "internal-server-error"));
		elseif result then
			origin.send(st.error_reply(stanza, error_types[result] or "cancel", result, text));
		else
			origin.send(iq);
		end
		return true;
	end
end

function serve(ns, handler, advertise)
	local h = make_handler(ns, handler);
	module:hook("iq-get/host/" .. ns .. ":query", h);
	module:hook("iq-set/host/" .. ns .. ":query", h);
	if advertise ~= false then module:add_feature(ns); end
end

-- An action table: handlers[action](ctx, reply); an action not in it is a bad request.
function dispatch(handlers)
	return function(ctx, reply)
		local f = handlers[ctx.action];
		if not f then return "bad-request", "unknown action " .. tostring(ctx.action); end
		return f(ctx, reply);
	end
end

-- vCard-temp is Prosody's mod_vcard, which answers item-not-found to an account that stored no card
-- yet; the app starts each profile save from the stored card and cancels without one, so such an
-- account reads an empty card (XEP-0054 allows either answer).
local vcards = module:open_store("vcard");
module:hook("iq/bare/vcard-temp:vCard", function(event)
	local stanza = event.stanza;
	if stanza.attr.type ~= "get" or vcards:get(stanza.attr.to and jid_lib.split(stanza.attr.to) or event.origin.username) then return; end
	event.origin.send(st.reply(stanza):tag("vCard", { xmlns = "vcard-temp" }));
	return true;
end, 1);

for _, area in ipairs { "wallet", "admin", "games", "messaging", "rooms", "commerce", "calls", "encryption" } do
	module:require("selvitia_" .. area);
end
