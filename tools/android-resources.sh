# Unpacks the AARs and makes the R classes with aapt, into target/classes.
set -e
mkdir -p target/r target/aar
res= packages=
for aar in "$@"; do
    dir=target/aar/$(basename "$aar")
    unzip -qo "$aar" -d "$dir"
    [ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d target/classes
    [ -d "$dir/res" ] || continue
    # aapt v1 does not read <id name=.../>.
    find "$dir/res" -name '*.xml' -exec sed -i 's/<id /<item type="id" /g' {} +
    res="$res -S $dir/res"
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
done
aapt package -f -m --auto-add-overlay --extra-packages "${packages#:}" -M src/main/AndroidManifest.xml \
    -S src/main/res $res -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J target/r -F target/sosoapp.apk
javac -d target/classes $(find target/r -name R.java)
