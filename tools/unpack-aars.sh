#!/usr/bin/env bash
# Usage: unpack-aars.sh <dir with *.aar> <dir to unpack each AAR into> <classes output dir>
# Unpacks every AAR into <aars>/<name>/ (res/, AndroidManifest.xml, R.txt, ...), merges the
# classes of its classes.jar and libs/*.jar into <classes>, then makes the res/ trees
# acceptable to aapt v1 (aapt1-compat.py).
set -euo pipefail
src=$1; aars=$2; classes=$3
# already unpacked from these AARs: nothing to do
if [ "$classes/.aars-unpacked" -nt "$src" ]; then exit 0; fi
rm -rf "$aars"; mkdir -p "$aars" "$classes"
for f in "$src"/*.aar; do
  n=$(basename "$f" .aar)
  unzip -q -o "$f" -d "$aars/$n"
  for j in "$aars/$n/classes.jar" "$aars/$n"/libs/*.jar; do
    # keep META-INF/*.kotlin_module: without them kotlinc finds no top-level (extension) functions
    if [ -f "$j" ]; then unzip -q -o "$j" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' -d "$classes"; fi
  done
done
python3 "$(dirname "$0")/aapt1-compat.py" "$aars"
touch "$classes/.aars-unpacked"
