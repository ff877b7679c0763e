#!/usr/bin/env bash
# Makes what the Maven build reads before Maven starts (a system dependency must exist by then):
#  - target/aars/aars.jar: the classes of every AAR in build/aars.pom, in one jar;
#  - target/src: src/main/java without the files listed in build/excluded.txt and stubs/lib (links),
#    plus the R classes that Debian's aapt writes from src/main/res and the AARs' res;
#  - target/resources.ap_ and com/android/tools/test_config.properties for Robolectric;
#  - target/test-apks: the APKs (and a bundle) that the tests open, made from src/test/apks.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$PWD
need=()
command -v aapt >/dev/null || need+=(aapt)
command -v zip >/dev/null || need+=(zip)
command -v unzip >/dev/null || need+=(unzip)
[ -f /usr/share/android-framework-res/framework-res.apk ] || need+=(android-framework-res)
if [ ${#need[@]} -gt 0 ]; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq "${need[@]}" >/dev/null
fi

aars=target/aars
if [ ! -f $aars/aars.jar ] || [ build/aars.pom -nt $aars/aars.jar ]; then
  rm -rf $aars && mkdir -p $aars/aar $aars/x $aars/classes
  mvn -q -f build/aars.pom dependency:copy-dependencies -DincludeTypes=aar -DoutputDirectory="$root/$aars/aar"
  for a in $aars/aar/*.aar; do
    n=$(basename "$a" .aar)
    unzip -q -o "$a" -d $aars/x/$n
    if [ -f $aars/x/$n/classes.jar ]; then
      unzip -q -o $aars/x/$n/classes.jar -d $aars/classes -x 'META-INF/MANIFEST.MF' 2>/dev/null || true
    fi
  done
  # aapt 1 rejects <id name="x"/> in values files
  find $aars/x -path '*/res/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' {} +
  jar cf $aars/aars.jar -C $aars/classes .
fi

rm -rf target/src && mkdir -p target/src target/test-config/com/android/tools
excluded=$(grep -v '^\s*#' build/excluded.txt | sed '/^\s*$/d' || true)
(cd src/main/java && find . -type f -printf '%P\n') | while read -r f; do
  if ! grep -qxF "$f" <<<"$excluded"; then
    mkdir -p "target/src/$(dirname "$f")"
    ln -s "$root/src/main/java/$f" "target/src/$f"
  fi
done

# the replacements of libraries that cannot be had (stubs/lib) are built with the app
(cd stubs/lib && find . -type f -printf '%P\n') | while read -r f; do
  mkdir -p "target/src/$(dirname "$f")"
  ln -s "$root/stubs/lib/$f" "target/src/$f"
done

res=() pkgs=()
for d in $aars/x/*; do
  if [ -d $d/res ] && [ -n "$(ls -A $d/res)" ]; then
    res+=(-S $d/res)
    pkgs+=("$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | head -1 | cut -d'"' -f2)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J target/src -F target/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
# the APKs that the tests and runs open, made from the manifests under src/test/apks
mkdir -p target/test-apks
for d in src/test/apks/*/; do
  n=$(basename "$d")
  res=()
  [ -d "$d/res" ] && res=(-S "$d/res")
  aapt package -f -M "$d/AndroidManifest.xml" "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
    -F "target/test-apks/$n.apk"
done
# a split bundle (.apks) holding the sample app as its base APK and its density split, and a file
# that is no APK
(cd target/test-apks && rm -f sample.apks && cp sample.apk base.apk && zip -q sample.apks base.apk split_config.xxhdpi.apk \
  && rm base.apk)
echo "not an apk" > target/test-apks/broken.apk
# the sample app with only a 32-bit native library
(cd target/test-apks && rm -rf lib lib32.apk && cp sample.apk lib32.apk && mkdir -p lib/armeabi-v7a \
  && echo lib > lib/armeabi-v7a/libsample.so && zip -qr lib32.apk lib && rm -r lib)
# a zip module made from src/test/module
(cd src/test/module && rm -f ../../../target/test-apks/module.zip && zip -qr ../../../target/test-apks/module.zip META-INF module.prop)
cat > target/test-config/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$root/target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.velneno.packageinstalles
PROPS
