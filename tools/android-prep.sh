#!/usr/bin/env bash
# Unpacks the AAR dependencies, puts their classes on the class path, runs Debian's aapt over the
# app's and the AARs' resources (R.java + resource APK) and writes Robolectric's test_config.properties.
# Usage: android-prep.sh BASEDIR TARGET APP_PACKAGE [EXTRA_PACKAGE ...]
set -euo pipefail
base=$1; target=$2; pkg=$3; shift 3
extra=("$@")
cd "$base"
target=$(realpath -m "$target")
aars=$target/aar; exploded=$target/aar-exploded; out=$target/android
mkdir -p "$exploded" "$target/classes" "$out" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
unz() { if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$(realpath "$1")"); fi; }
stamp=$out/aar.stamp
if [ ! -f "$stamp" ] || [ -n "$(find "$aars" -newer "$stamp" -name '*.aar' | head -1)" ]; then
  rm -rf "$exploded"; mkdir -p "$exploded"
  for a in "$aars"/*.aar; do
    d=$exploded/$(basename "$a" .aar); mkdir -p "$d"; unz "$a" "$d"
    if [ -f "$d/classes.jar" ]; then unz "$d/classes.jar" "$target/classes"; fi
    for j in "$d"/libs/*.jar; do if [ -f "$j" ]; then unz "$j" "$target/classes"; fi; done
    if [ -d "$d/res" ]; then
      # AAPT2-only constructs that aapt 1 rejects
      find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
      find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<attr format="[^"]*" name="(android:[^"]+)"\s*/>#<attr name="\1"/>#g; s#<attr name="(android:[^"]+)" format="[^"]*"\s*/>#<attr name="\1"/>#g' {} +
    fi
  done
  find "$exploded" -path '*/res/*' -name '*.xml' -not -path '*/values*' -print0 | xargs -0 -r python3 -c '
import re, sys
for p in sys.argv[1:]:
    s = open(p, encoding="utf-8").read()
    seen, out, pos = set(), [], 0
    for m in re.finditer(r"\"@(\+?)id/(\w+)\"", s):
        name = m.group(2)
        if m.group(1) == "+":
            seen.add(name)
        elif name not in seen and ("\"@+id/" + name + "\"") in s[m.end():]:
            out.append(s[pos:m.start()] + "\"@+id/" + name + "\""); pos = m.end(); seen.add(name)
    if pos:
        out.append(s[pos:]); open(p, "w", encoding="utf-8").write("".join(out))
'
  touch "$stamp"
fi
res=(-S src/main/res)
pkgs=("${extra[@]}")
for d in "$exploded"/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "${d}res"); fi
  if [ -s "$d/R.txt" ] && [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && [ "$p" != "$pkg" ] && pkgs+=("$p")
  fi
done
rm -rf "$out/assets"; mkdir -p "$out/assets"
for d in "$exploded"/*/; do if [ -d "$d/assets" ]; then cp -r "$d/assets/." "$out/assets/"; fi; done
if [ -d src/main/assets ]; then cp -r src/main/assets/. "$out/assets/"; fi
extras=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
cmd=(aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}"
  -A "$out/assets" -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r"
  --extra-packages "$extras" -F "$out/resources.ap_")
rm -rf "$target/generated-sources/r"; mkdir -p "$target/generated-sources/r"
printf '%q ' "${cmd[@]}" > "$out/aapt-command.txt"
if ! "${cmd[@]}" > "$out/aapt.log" 2>&1; then
  cat "$out/aapt-command.txt" >&2; echo >&2; cat "$out/aapt.log" >&2; exit 1
fi
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=$pkg
PROPS
