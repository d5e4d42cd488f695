-- Stand-in for the app's server: platform roles (selvitia:roles:1), account administration
-- (selvitia:admin:1), the release policy (selvitia:version-admin:1) and room restrictions
-- (selvitia:room-restrictions:1). Part of mod_selvitia. Accounts are Prosody's own; owner@<host>
-- is the platform owner, other managers exist once the owner grants them roles.

local roles = table_for("roles");
local ROLE_NAMES = { "admin", "muc", "announcements", "recharge", "room-support", "entertainment",
	"media-management", "registration-watch", "protected-room-entry" };

-- The grants of a user: { revision, updated_at, [role]=true }.
function platform_access(user)
	return roles[user] or { revision = 0, updated_at = 0 };
end
-- The server's configured admins (`admins` in the Prosody config) hold the admin role.
local function config_admin(user) return usermanager.is_admin(user, host); end
function has_role(user, role)
	return is_owner(user) or platform_access(user)[role] == true or (role == "admin" and config_admin(user));
end
function is_admin(user) return has_role(user, "admin"); end

local function role_attrs(user, grants, extra)
	local a = extra or {};
	a.jid = user;
	a.revision = grants.revision;
	for _, name in ipairs(ROLE_NAMES) do a[name] = has_role(user, name); end
	return a;
end

serve("selvitia:roles:1", function(ctx, reply)
	if ctx.action == "self" then
		reply:add("access", role_attrs(ctx.user, platform_access(ctx.user), { owner = is_owner(ctx.user) }));
		return;
	end
	if not is_owner(ctx.user) and not is_admin(ctx.user) then return "forbidden"; end
	if ctx.action == "set-manager" then
		if not is_owner(ctx.user) then return "forbidden"; end
		local a = ctx.args;
		local user = user_jid(a.user);
		if not user or not user_exists(user) or is_owner(user) then return "bad-request"; end
		local grants = platform_access(user);
		if number(a["expected-revision"], -1) ~= grants.revision then return "conflict"; end
		local updated = { revision = grants.revision + 1, updated_at = now() };
		for _, name in ipairs(ROLE_NAMES) do
			if a[name] ~= nil then updated[name] = flag(a[name]); else updated[name] = grants[name]; end
		end
		roles[user] = updated;
		push(user, st.stanza("roles-changed", { xmlns = "selvitia:roles:1" }));
		push(ctx.user, st.stanza("roles-changed", { xmlns = "selvitia:roles:1" }));
	elseif ctx.action ~= "" then
		return "bad-request";
	end
	local users = {};
	for user in pairs(roles) do users[#users + 1] = user; end
	table.sort(users);
	for _, user in ipairs(users) do
		reply:add("manager", role_attrs(user, roles[user], { ["updated-at"] = roles[user].updated_at }));
	end
end);

-- Announcements from the bare domain (selvitia:announce:1). buttons (the announce tool's JSON
-- list) go beside it as the message's action buttons (selvitia:actions:1, keyed by the message id).
function announce(targets, text, a, message_type, buttons)
	for _, user in ipairs(targets) do
		local message = st.message({ from = host, to = user, type = message_type or "normal", id = new_id() });
		message:add_child(st.stanza("announcement", attrs(a)):text(text));
		if buttons and #buttons > 0 then
			local actions = message:tag("actions", { xmlns = "selvitia:actions:1", version = "1", ["message-id"] = message.attr.id, ["expires-at"] = "0" });
			for _, b in ipairs(buttons) do
				actions:tag("button", attrs({ id = b.id, kind = b.kind, target = b.target, ["label-ar"] = b.label_ar,
					["label-en"] = b.label_en, style = b.style, layout = b.layout, shape = b.shape })):up();
			end
			message:up();
		end
		module:send(message);
	end
end
function all_users()
	local list = {};
	for node in usermanager.users(host) do list[#list + 1] = node .. "@" .. host; end
	table.sort(list);
	return list;
end
function online_list()
	local list = {};
	for user in pairs(online_users()) do list[#list + 1] = user; end
	table.sort(list);
	return list;
end

local admin = table_for("admin");
admin.bans = admin.bans or {};
admin.restrictions = admin.restrictions or {};
admin.history = admin.history or {};

local function close_sessions(user, resource, reason)
	local node = local_part(user);
	local sessions = prosody.hosts[host].sessions[node];
	for _, session in pairs(sessions and sessions.sessions or {}) do
		if not resource or resource == "" or session.resource == resource then
			session:close({ condition = "policy-violation", text = reason });
		end
	end
end

-- A banned account's new sessions are closed as soon as they bind.
module:hook("resource-bind", function(event)
	local session = event.session;
	if admin.bans[session.username .. "@" .. host] then
		session:close({ condition = "policy-violation", text = "banned" });
	end
end);

-- Sessions and their history for the client views.
module:hook("resource-bind", function(event)
	local session = event.session;
	local user = session.username .. "@" .. host;
	local rows = admin.history[user] or {};
	admin.history[user] = rows;
	table.insert(rows, 1, { id = hex_id(64), started = now(), resource = session.resource,
		transport = session.secure and "tls" or "tcp", session = session });
end);

local function text_of(query, name)
	local child = query:get_child(name);
	return child and child:get_text() or "";
end

local function list_users(users, a, reply)
	local prefix = (a.prefix or ""):lower();
	local cursor = a.cursor or "";
	local count = 0;
	for _, user in ipairs(users) do
		if user:lower():sub(1, #prefix) == prefix and user > cursor then
			if count == 50 then reply:set { ["next"] = reply.last }; break; end
			reply:add("user", { jid = user });
			reply.last = user;
			count = count + 1;
		end
	end
end

local RESTRICTION_PREFIX = { ["stage-microphone"] = "microphone", ["game-participation"] = "game" };
-- True while an admin's account restriction of the feature holds: blocked, until its end time.
function account_restricted(user, feature)
	local rule = admin.restrictions[feature .. "|" .. user];
	return rule ~= nil and rule.blocked and rule["until"] > now();
end

local admin_ops = {};
admin_ops.online = function(ctx, reply) list_users(online_list(), ctx.args, reply); end
admin_ops.registered = function(ctx, reply) list_users(all_users(), ctx.args, reply); end
admin_ops.details = function(ctx, reply)
	local user = user_jid(ctx.args.user);
	if not user or not user_exists(user) then reply:set { error = "user_not_found" }; return; end
	local sessions = online_users()[user];
	reply:set { user = user, banned = admin.bans[user] == true, online = sessions ~= nil };
	local node = local_part(user);
	local h = prosody.hosts[host].sessions[node];
	for _, session in pairs(h and h.sessions or {}) do
		reply:add("session", { resource = session.resource, ip = session.ip or "",
			connection = session.secure and "tls" or "tcp", scope = "local", ["session-id"] = session.id });
	end
end
admin_ops.announce = function(ctx, reply)
	local body = text_of(ctx.query, "body");
	local subject = text_of(ctx.query, "subject");
	if body == "" then reply:set { error = "empty_body" }; return; end
	local audience = ctx.args.audience == "online" and online_list() or all_users();
	local text = subject ~= "" and (subject .. " " .. body) or body;
	local buttons = require "util.json".decode(text_of(ctx.query, "buttons"));
	-- Pushed as headlines, which the server keeps for no one offline (a normal message to every
	-- account ever registered would be written to each one's offline store).
	announce(audience, text, { xmlns = "selvitia:announce:1", type = "normal" }, "headline",
		type(buttons) == "table" and buttons or nil);
	reply:set { success = true };
end
local function confirmed(ctx)
	local user = user_jid(ctx.args.user);
	if not user or not user_exists(user) then return nil, "user_not_found"; end
	if user_jid(ctx.args.confirm) ~= user then return nil, "confirm_mismatch"; end
	if is_owner(user) then return nil, "protected_account"; end
	return user;
end
admin_ops.password = function(ctx, reply)
	local user, err = confirmed(ctx);
	if not user then reply:set { error = err }; return; end
	local password = text_of(ctx.query, "password");
	if #password < 6 then reply:set { error = "weak_password" }; return; end
	usermanager.set_password(local_part(user), password, host);
	reply:set { success = true };
end
admin_ops.delete = function(ctx, reply)
	local user, err = confirmed(ctx);
	if not user then reply:set { error = err }; return; end
	close_sessions(user, nil, "deleted");
	usermanager.delete_user(local_part(user), host);
	reply:set { success = true };
end
admin_ops.ban = function(ctx, reply)
	local user, err = confirmed(ctx);
	if not user then reply:set { error = err }; return; end
	admin.bans[user] = true;
	close_sessions(user, nil, text_of(ctx.query, "reason"));
	reply:set { success = true };
end
admin_ops.unban = function(ctx, reply)
	local user, err = confirmed(ctx);
	if not user then reply:set { error = err }; return; end
	admin.bans[user] = nil;
	reply:set { success = true };
end
admin_ops["kick-client-session"] = function(ctx, reply)
	local user, err = confirmed(ctx);
	if not user then reply:set { error = err }; return; end
	close_sessions(user, ctx.args.resource, text_of(ctx.query, "reason"));
	reply:set { success = true };
end
admin_ops["account-restriction"] = function(ctx, reply)
	local a = ctx.args;
	local prefix = RESTRICTION_PREFIX[a.feature or ""];
	local user = user_jid(a.user);
	if not prefix then reply:set { error = "unknown_feature" }; return; end
	if not user or not user_exists(user) then reply:set { error = "user_not_found" }; return; end
	local key = a.feature .. "|" .. user;
	local rule = admin.restrictions[key] or { revision = 0, ["until"] = 0, blocked = false };
	if ctx.type == "set" then
		if number(a.revision, -1) ~= rule.revision then reply:set { error = "conflict" }; return; end
		local hours = number(a.hours, 0);
		rule = { revision = rule.revision + 1, blocked = flag(a.blocked),
			["until"] = flag(a.blocked) and hours > 0 and now() + hours * 3600 or 0 };
		admin.restrictions[key] = rule;
		reply:set { success = true };
	end
	reply:set { [prefix .. "-account"] = user, [prefix .. "-revision"] = rule.revision,
		[prefix .. "-until"] = rule["until"], [prefix .. "-blocked"] = rule.blocked };
end
admin_ops["client-history"] = function(ctx, reply)
	local user = user_jid(ctx.args.user);
	for i, row in ipairs(admin.history[user or ""] or {}) do
		if i > 50 then break; end
		local live = row.session.type == "c2s" and not row.session.destroyed;
		reply:add("history-session", { id = row.id, started = row.started, transport = row.transport,
			live = live, resource = row.resource });
	end
end
admin_ops["client-installations"] = function() end
admin_ops["client-applications"] = function() end

serve("selvitia:admin:1", function(ctx, reply)
	if not is_admin(ctx.user) then return "forbidden"; end
	-- The operation and its arguments are attributes of the query; children carry texts.
	ctx.args = ctx.query.attr;
	local f = admin_ops[ctx.args.operation or ""];
	if not f then return "bad-request"; end
	return f(ctx, reply);
end);

-- Release policy: owner only; a write needs the loaded revision.
local release = table_for("release");
if not release.revision then
	release.revision = 0; release.stable_code = 0; release.hard_code = 0; release.recommended_code = 0;
	release.beta_code = 0; release.maintenance = false; release.security_lock = false;
end
serve("selvitia:version-admin:1", function(ctx, reply)
	if not is_owner(ctx.user) then return "forbidden"; end
	local a = ctx.query.attr;
	if a.action and a.action ~= "" then
		if number(a.revision, -1) ~= release.revision then return "conflict"; end
		if a.action == "promote" then
			if a.confirm ~= "true" or release.beta_code == 0 then return "not-acceptable"; end
			release.previous_code = release.stable_code;
			release.stable_code = release.beta_code;
			release.beta_code = 0;
		elseif a.action == "restore" then
			if a.confirm ~= "true" or not release.previous_code then return "not-acceptable"; end
			release.stable_code, release.previous_code = release.previous_code, nil;
		end
		if a.mode == "hard" then release.hard_code = release.stable_code;
		elseif a.mode == "recommended" then release.recommended_code = release.stable_code; end
		release.maintenance = flag(a.maintenance);
		release.security_lock = flag(a["security-lock"]);
		release.revision = release.revision + 1;
	end
	reply:set { revision = release.revision, ["stable-code"] = release.stable_code,
		["hard-code"] = release.hard_code, ["recommended-code"] = release.recommended_code,
		["beta-code"] = release.beta_code, maintenance = release.maintenance,
		["security-lock"] = release.security_lock, ["can-restore"] = release.previous_code ~= nil };
end);

-- Room restrictions: accounts an admin bars from rooms, with their history.
local restricted = table_for("room_restrictions");
restricted.rows = restricted.rows or {};
restricted.events = restricted.events or {};
serve("selvitia:room-restrictions:1", function(ctx, reply)
	if not has_role(ctx.user, "muc") then return "forbidden"; end
	local a = ctx.query.attr;
	local op = a.operation or "list";
	local user = user_jid(a.user);
	if op == "list" then
		local users = {};
		for jid in pairs(restricted.rows) do users[#users + 1] = jid; end
		table.sort(users);
		local prefix = a.prefix or a.filter or "";
		for _, jid in ipairs(users) do
			local row = restricted.rows[jid];
			if jid:sub(1, #prefix) == prefix and (a.cursor or "") < jid then
				reply:add("restriction", { jid = jid, blocked = row.blocked, revision = row.revision, at = row.at, actor = row.actor })
					:text_tag("reason", row.reason);
			end
		end
	elseif op == "history" then
		for _, event in ipairs(restricted.events) do
			if not user or event.jid == user then
				reply:add("event", { id = event.id, jid = event.jid, action = event.action, at = event.at,
					actor = event.actor, source = "admin" }):text_tag("reason", event.reason);
			end
		end
	elseif op == "details" or op == "set" then
		if not user or not user_exists(user) then reply:set { error = "user_not_found" }; return; end
		local row = restricted.rows[user] or { blocked = false, revision = 0, at = 0, actor = "", reason = "" };
		if op == "set" then
			if number(a.revision, -1) ~= row.revision then reply:set { error = "conflict" }; return; end
			if user_jid(a.confirm) ~= user then reply:set { error = "confirm_mismatch" }; return; end
			if is_owner(user) then reply:set { error = "protected_account" }; return; end
			local reason = text_of(ctx.query, "reason");
			local previous = row.reason;
			row = { blocked = flag(a.blocked), revision = row.revision + 1, at = now_ms(), actor = ctx.user, reason = reason };
			restricted.rows[user] = row;
			table.insert(restricted.events, 1, { id = new_id(), jid = user, action = row.blocked and "block" or "unblock",
				at = row.at, actor = ctx.user, reason = reason, previous = previous });
		end
		reply:add("detail", { jid = user, blocked = row.blocked, revision = row.revision, at = row.at,
			actor = row.actor, protected = is_owner(user) }):text_tag("reason", row.reason);
	else
		return "bad-request";
	end
end);

-- A restricted account may not join rooms: the join gets a forbidden error that names it.
function room_restricted(user)
	local row = restricted.rows[user];
	return row and row.blocked;
end
