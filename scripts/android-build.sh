#!/usr/bin/env bash
# Android build steps that Maven has no plugin for (run in generate-sources by pom.xml):
# mirrors src/main/java without the excluded files (argument 1), unpacks the AARs that
# maven-dependency-plugin copied to target/aars, links the resources with Debian's aapt and
# writes the R classes (plus vchat.account.R2) from aapt's R.txt.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$FRAMEWORK" ] || ! command -v unzip >/dev/null; then
  echo "installing aapt, android-framework-res and unzip" >&2
  SUDO=; [ "$(id -u)" = 0 ] || SUDO=sudo
  $SUDO apt-get update -qq && $SUDO apt-get install -y -qq aapt android-framework-res unzip >/dev/null
fi

# 1. sources
rm -rf "$T/main-src"; mkdir -p "$T/main-src"
cp -rp src/main/java/. "$T/main-src/"
for f in ${1:-}; do rm -f "$T/main-src/$f"; done

# 2. AARs: classes onto the class path, resources kept for aapt
unpack() { # aar dir, classes dir
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    [ "$1" != "$T/aars/test" ] || [ ! -e "$T/aars/main/$(basename "$aar")" ] || continue
    local name; name=$(basename "$aar" .aar); local out="$T/aar/$name"
    if [ ! -f "$out/.done" ]; then
      rm -rf "$out"; mkdir -p "$out"; unzip -q -o "$aar" -d "$out"; touch "$out/.done"
    fi
    mkdir -p "$2"
    for jar in "$out"/classes.jar "$out"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
    done
  done
}
unpack "$T/aars/main" "$T/classes"
unpack "$T/aars/test" "$T/test-classes"

# 3. resources
ARGS=(-S src/main/res)
for aar in "$T"/aars/main/*.aar; do
  d="$T/aar/$(basename "$aar" .aar)/res"
  if [ -d "$d" ] && [ -n "$(ls -A "$d")" ]; then ARGS+=(-S "$d"); fi
done
if [ -d src/main/assets ]; then ARGS+=(-A src/main/assets); fi
mkdir -p "$T/res-gen"
aapt package -f -m --auto-add-overlay --no-crunch -M src/main/AndroidManifest.xml "${ARGS[@]}" \
  -I "$FRAMEWORK" -J "$T/res-gen" --output-text-symbols "$T/res-gen" -F "$T/resources.ap_"

# 4. R classes
GEN="$T/generated-sources/r"; rm -rf "$GEN"; mkdir -p "$GEN"
write_r() { # package, class name, symbol filter (R.txt of a library, or empty for all)
  local dir="$GEN/${1//.//}"; mkdir -p "$dir"
  awk -v pkg="$1" -v cls="$2" -v filter="$3" '
    FNR == NR && filter != "" { keep[$2 " " $3] = 1; next }
    filter == "" || ($2 " " $3) in keep {
      val = $4; for (i = 5; i <= NF; i++) val = val " " $i
      gsub(/^\{/, "{", val)
      lines[$2] = lines[$2] "    public static final " $1 " " $3 " = " val ";\n"
    }
    END {
      printf "package %s;\n\npublic final class %s {\n", pkg, cls
      for (t in lines) printf "  public static final class %s {\n%s  }\n", t, lines[t]
      print "}"
    }' ${3:+"$3"} "$T/res-gen/R.txt" > "$dir/$2.java"
}
PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
for p in "$PKG" vchat.account vchat.common vchat.contacts vchat.faceme.message vchat.video com.norvarel.open.biz.login.ui; do
  write_r "$p" R ""
done
write_r vchat.account R2 ""
for aar in "$T"/aars/main/*.aar; do
  d="$T/aar/$(basename "$aar" .aar)"
  [ -s "$d/R.txt" ] || continue
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -f "$GEN/${p//.//}/R.java" ] || write_r "$p" R "$d/R.txt"
done

# 5. Robolectric reads the linked resources from here
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$PKG
PROPS

# 6. native stand-ins (stubs/native) built with gcc against the JDK's JNI headers; the tests find
# them through java.library.path (pom.xml)
JDK=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p "$T/native"
gcc -shared -fPIC -O2 -I"$JDK/include" -I"$JDK/include/linux" -o "$T/native/libalita-engine.so" stubs/native/alita_engine.c
gcc -shared -fPIC -o "$T/native/libc++_shared.so" stubs/native/cxx_shared.c
