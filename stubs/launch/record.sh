#!/bin/sh
# Stand-in for a third-party program started by the viewer (viewer, RIS or reporting program,
# URL handler or web browser). It stands where the program would be: point the launch's
# ApplicationPath setting (control file section InteleViewer3rdParty, key <Feature>-ApplicationPath)
# or -Dwebbrowser.command at this script. It appends one record per start to the file named by
# LAUNCH_RECORD (default: launch-record.log in the temp folder): the time, the working folder,
# each argument on its own line, and whatever arrived on standard input when that is not a terminal.
out="${LAUNCH_RECORD:-${TMPDIR:-/tmp}/launch-record.log}"
{
    echo "=== $(date '+%Y-%m-%dT%H:%M:%S') $0"
    echo "cwd: $(pwd)"
    i=0
    for arg in "$@"; do
        i=$((i + 1))
        echo "arg$i: $arg"
    done
    if [ ! -t 0 ]; then
        echo "stdin:"
        timeout 2 cat 2>/dev/null || true
    fi
    echo "=== end"
} >> "$out"
exit "${LAUNCH_EXIT_CODE:-0}"
