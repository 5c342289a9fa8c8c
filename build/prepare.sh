#!/usr/bin/env bash
# Run by Maven (generate-sources): puts the AARs' classes on the class paths, makes R with Debian's aapt,
# builds the engine stand-in's native library and tells Robolectric where the app's resources are.
set -euo pipefail
t=target
mkdir -p $t/classes $t/test-classes $t/generated-sources/r $t/native $t/test-classes/com/android/tools
res=() pkgs=()
for scope in main test; do
  dest=$t/classes; [ $scope = test ] && dest=$t/test-classes
  for a in $t/aar/$scope/*.aar; do
    d=$t/aar/x/$(basename "$a" .aar)
    mkdir -p "$d" && unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $dest; done
    if [ $scope = main ] && [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
      # androidx res clash with their android.support twins; their R still comes through --extra-packages.
      case "$(basename "$a")" in androidx.*) ;; *) [ -d "$d/res/values" ] && res+=(-S "$d/res") ;; esac
    fi
  done
done
aapt package -f -m --auto-add-overlay --no-crunch -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" -A src/main/assets \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $t/generated-sources/r -F $t/resources.ap_
gcc -shared -fPIC -I"$1/include" -I"$1/include/linux" stubs/native/SendEvent.c -o $t/native/libcocos2dlua.so
cat > $t/test-classes/com/android/tools/test_config.properties <<CONF
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=goodluck.lucky.money.scratch.win.real.cash.day
CONF
