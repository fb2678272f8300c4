-- Stand-in for the site server's instant-messaging login (for tests and local runs only): the
-- viewer logs in to XMPP with its image-archive session id as password. This auth provider keeps
-- the accounts that prosodyctl registers (passwords stored as plain text, like internal_plain) and
-- accepts a login when the password is the stored one, or else when the image-archive stand-in
-- ("archive_url", default http://127.0.0.1:8080) answers its getUser action for that user and
-- session id with SUCCESS, i.e. when the password is a live archive session of that user.

local async = require "util.async";
local http = require "net.http";
local usermanager = require "core.usermanager";
local new_sasl = require "util.sasl".new;
local saslprep = require "util.encodings".stringprep.saslprep;
local secure_equals = require "util.hashes".equals;

local host = module.host;
local accounts = module:open_store("accounts");
local archive_url = module:get_option_string("archive_url", "http://127.0.0.1:8080");

-- Whether the archive stand-in knows the password as a session of the user.
local function archive_session(username, password)
	if not async.ready() then
		return false;
	end
	local url = archive_url .. "/XmlDataServlet/XmlDataServlet.Execute?action=getUser&username="
		.. http.urlencode(username) .. "&SID=" .. http.urlencode(password);
	local response, err = async.wait_for(http.request(url));
	if not response then
		module:log("debug", "archive at %s not asked: %s", archive_url, tostring(err));
		return false;
	end
	return response.code == 200 and response.body:find('code="SUCCESS"', 1, true) ~= nil;
end

local provider = {};

function provider.test_password(username, password)
	local credentials = accounts:get(username);
	password = saslprep(password);
	if not (credentials and password) then
		return nil, "Auth failed. Invalid username or password.";
	end
	if secure_equals(password, saslprep(credentials.password)) or archive_session(username, password) then
		return true;
	end
	return nil, "Auth failed. Invalid username or password.";
end

function provider.get_password(username)
	return (accounts:get(username) or {}).password;
end

function provider.set_password(username, password)
	local account = accounts:get(username);
	password = saslprep(password);
	if not (account and password) then
		return nil, "Account not available.";
	end
	account.password = password;
	return accounts:set(username, account);
end

function provider.user_exists(username)
	return accounts:get(username) ~= nil;
end

function provider.users()
	return accounts:users();
end

function provider.create_user(username, password)
	password = saslprep(password);
	if not password then
		return nil, "Password fails SASLprep.";
	end
	return accounts:set(username, { password = password });
end

function provider.delete_user(username)
	return accounts:set(username, nil);
end

function provider.get_sasl_handler()
	return new_sasl(host, {
		plain_test = function(_, username, password)
			return usermanager.test_password(username, host, password), true;
		end
	});
end

module:provides("auth", provider);
