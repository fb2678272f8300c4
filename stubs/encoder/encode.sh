#!/bin/sh
# Stand-in for the video encoder program that the screen-capture reviewer starts (an ffmpeg-style
# command line: -framerate N -i PATTERN OUTPUT, run in the recording's folder). Point the system
# property screencapture.encoder at it, e.g.
#   -Dscreencapture.encoder="stubs/encoder/encode.sh -framerate {fps} -i {pattern} {output}"
# (with this script's absolute path). It writes the frame files named by the printf-style PATTERN
# (sc%04d.jpg gives sc0000.jpg, sc0001.jpg, ...) one after another into OUTPUT, a plain motion-JPEG
# stream rather than a real video container, and appends its arguments to ENCODER_RECORD when set.
# It fails (exit 2) when there is no frame.
pattern=""
output=""
while [ $# -gt 0 ]; do
    case "$1" in
        -i) pattern="$2"; shift 2 ;;
        -framerate|-loglevel|-r) shift 2 ;;
        -*) shift ;;
        *) output="$1"; shift ;;
    esac
done
[ -n "$ENCODER_RECORD" ] && echo "$(pwd) $pattern $output" >> "$ENCODER_RECORD"
[ -n "$pattern" ] && [ -n "$output" ] || { echo "usage: $0 -i PATTERN OUTPUT" >&2; exit 1; }
: > "$output.part"
i=0
while :; do
    frame=$(printf "$pattern" "$i")
    [ -f "$frame" ] || break
    cat "$frame" >> "$output.part"
    i=$((i + 1))
done
if [ "$i" -eq 0 ]; then
    rm -f "$output.part"
    echo "no frame matches $pattern" >&2
    exit 2
fi
mv "$output.part" "$output"
echo "$i frames written to $output"
