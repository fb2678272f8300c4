#!/usr/bin/env bash
# Starts the stand-in XMPP server (Debian's prosody) on 127.0.0.1:5222 for the instant-messaging
# tests and local runs: makes $PROSODY_DATA (default /tmp/prosody-im), a self-signed certificate
# for STARTTLS, and the test accounts ann/secret, bob/secret2, carol/secret3 on host "localhost"
# (each also logs in with a live session id of the image-archive stand-in, as the viewer does).
# Stop it with: PROSODY_DATA=... prosodyctl --config stubs/prosody/prosody.cfg.lua stop
set -euo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
export PROSODY_DATA="${PROSODY_DATA:-/tmp/prosody-im}"
mkdir -p "$PROSODY_DATA"
if [ ! -f "$PROSODY_DATA/localhost.crt" ]; then
    openssl req -x509 -newkey rsa:2048 -nodes -days 365 -subj "/CN=localhost" \
        -keyout "$PROSODY_DATA/localhost.key" -out "$PROSODY_DATA/localhost.crt" 2>/dev/null
fi
ctl() { prosodyctl --config "$here/prosody.cfg.lua" "$@"; }
ctl status >/dev/null 2>&1 || ctl start
for account in ann:secret bob:secret2 carol:secret3; do
    ctl register "${account%%:*}" localhost "${account#*:}"
done
for _ in $(seq 50); do
    (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null && exit 0
    sleep 0.2
done
echo "prosody did not open 127.0.0.1:5222" >&2
exit 1
