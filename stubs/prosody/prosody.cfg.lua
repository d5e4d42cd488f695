-- The local XMPP server for running the app and its tests: Debian's Prosody 0.12, configured
-- here (a real server, not a stand-in). stubs/prosody/start fills in the @…@ names and runs it
-- from the machine-wide state folder; nothing here is read by the app.

run_as_root = true -- the start script runs as root; mod_posix stays unloaded
data_path = "@STATE@/data"
plugin_paths = { "@MODULES@" }
log = { info = "@STATE@/prosody.log" }
certificates = "@STATE@/cert"

admins = { "owner@messenger.example", "admin@messenger.example" }

-- Loopback only: client port, HTTPS (BOSH, uploads); no server-to-server, no plain HTTP.
interfaces = { "127.0.0.1" }
local_interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
c2s_direct_tls_ports = {}
s2s_ports = {}
component_ports = {}
http_ports = {}
https_ports = { 443 }
https_interfaces = { "127.0.0.1" }
http_default_host = "messenger.example"
http_paths = { bosh = "/bosh", file_share = "/upload" }
consider_bosh_secure = true

ssl = {
	certificate = "@STATE@/cert/server.crt";
	key = "@STATE@/cert/server.key";
}
https_ssl = {
	certificate = "@STATE@/cert/server.crt";
	key = "@STATE@/cert/server.key";
}
c2s_require_encryption = true
authentication = "internal_hashed"
storage = "internal"

-- In-band registration (XEP-0077) for the app's register job; loopback is not throttled.
allow_registration = true
registration_allowlist = { "127.0.0.1", "::1" }

archive_expires_after = "1w"
default_archive_policy = true

modules_enabled = {
	"roster"; "saslauth"; "tls"; "disco"; "carbons"; "pep"; "private"; "blocklist";
	"vcard"; "version"; "time"; "ping"; "register"; "mam"; "csi_simple";
	"lastactivity"; "smacks"; "admin_adhoc"; "announce"; "offline"; "bosh"; "bookmarks";
	"http_errors";
}
modules_disabled = { "s2s"; "posix" }

VirtualHost "messenger.example"
	-- the upload service is not a subdomain, so disco#items names it
	disco_items = { { "files.example", "HTTP File Upload" } }
	@SELVITIA@

Component "conference.messenger.example" "muc"
	modules_enabled = { "muc_mam"; @SELVITIA_MUC@ }
	restrict_room_creation = false
	muc_room_default_public = true
	muc_room_default_persistent = true

-- XEP-0363 uploads on a host that MediaHttpUpload's allow-list accepts (https, port 443, /upload/).
Component "files.example" "http_file_share"
	http_file_share_size_limit = 100 * 1024 * 1024
	http_file_share_daily_quota = 4 * 1024 * 1024 * 1024

-- the stand-in for the Klipy GIF and sticker API (modules/mod_klipy_stub.lua)
Component "api.klipy.com" "klipy_stub"

-- the stand-in for the outside game host (stubs/game-host/): its pages and covers, no directory listing
Component "games.example" "http_files"
	http_files_dir = "@GAME_HOST@"
	http_paths = { files = "/" }
Component "platform.example" "http_files"
	http_files_dir = "@GAME_HOST@"
	http_paths = { files = "/" }
