#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that the dependency plugin copied, puts their
# classes where javac and surefire see them, then has Debian's aapt compile src/main/res with the
# AARs' res into R classes (one a package, final ids) and target/resources.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/../target"
res=() packages=()
for aar in aars/*.aar test-aars/*.aar; do
    dir=${aar%.aar}
    unzip -qo "$aar" -d "$dir"
    classes=classes; [[ $aar == test-* ]] && classes=test-classes
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d $classes
    done
    [[ $aar == test-* ]] && continue
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
    -A aars/com.tom-roush.pdfbox-android/assets --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.ap_
