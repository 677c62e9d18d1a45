#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, puts their classes on the class path (target/classes) and runs
# Debian's aapt over the app's resources and theirs: it writes R and the resource package Robolectric loads.
set -euo pipefail
aars=$1 rdir=$2 classes=$3 apk=$4
res=(-S src/main/res) pkgs=()
mkdir -p "$rdir" "$classes"
for aar in "$aars"/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$classes"; fi
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
        res+=(-S "$dir/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
aapt package -f -m -J "$rdir" -M src/main/AndroidManifest.xml "${res[@]}" --auto-add-overlay \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -I /usr/share/android-framework-res/framework-res.apk \
    -A src/main/assets -F "$apk"
