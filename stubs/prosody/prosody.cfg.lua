-- Stand-in XMPP server for the viewer's instant messaging (Debian's prosody), for tests and
-- local runs only: loopback only, the legacy non-SASL login (XEP-0078) the client uses, a
-- self-signed certificate for STARTTLS when one is present, and shared roster groups from
-- groups.txt, and the site server's own extensions (directory search, contact details, broadcasts)
-- from modules/mod_syrobex_im.lua. A login's password is the registered one or the user's session
-- id at the image-archive stand-in ($ARCHIVE_URL, default http://127.0.0.1:8080), which is what the
-- viewer sends. Data, pid and log go under $PROSODY_DATA (default /tmp/prosody-im).
--
--   PROSODY_DATA=/tmp/prosody-im prosodyctl --config stubs/prosody/prosody.cfg.lua start
--   PROSODY_DATA=/tmp/prosody-im prosodyctl --config stubs/prosody/prosody.cfg.lua register ann localhost secret

local data = os.getenv("PROSODY_DATA") or "/tmp/prosody-im"
local here = debug.getinfo(1, "S").source:match("^@(.*/)") or "./"

data_path = data
certificates = data
pidfile = data .. "/prosody.pid"
log = { info = data .. "/prosody.log"; error = data .. "/prosody.err" }
run_as_root = true
daemonize = true

interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
s2s_ports = { }
http_ports = { }
https_ports = { }
component_ports = { }

modules_enabled = {
    "roster"; "disco"; "presence"; "message"; "iq"; "ping"; "vcard";
    "legacyauth"; "saslauth"; "tls"; "groups"; "posix"; "syrobex_im";
}
plugin_paths = { here .. "modules" }
modules_disabled = { "s2s" }

-- the registered passwords, or the viewer's image-archive session id (modules/mod_auth_archive_session.lua)
authentication = "archive_session"
archive_url = os.getenv("ARCHIVE_URL") or "http://127.0.0.1:8080"
storage = "internal"
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
allow_registration = false

groups_file = here .. "groups.txt"

-- the host lists itself as the user directory searched through XEP-0055
disco_items = { { "localhost", "User directory" } }

-- details of the users, for the search, the dynamic roster and broadcasts (mod_syrobex_im)
syrobex_directory = {
    ann = { full = "Ann Lee"; first = "Ann"; last = "Lee"; role = "Radiologist"; group = "Radiology";
            specialties = "neuro mammo"; email = "ann@localhost"; phone1 = "555-0101" };
    bob = { full = "Bob Stone"; first = "Bob"; last = "Stone"; role = "Technologist"; group = "Radiology";
            specialties = "ct"; phone1 = "555-0102" };
    carol = { full = "Carol King"; first = "Carol"; last = "King"; role = "Referrer"; group = "Cardiology";
            specialties = "cardio" };
}

VirtualHost "localhost"
    ssl = {
        key = data .. "/localhost.key";
        certificate = data .. "/localhost.crt";
    }
