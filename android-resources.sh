#!/bin/sh
# Run by Maven in generate-sources, after the AARs are copied to target/aar: puts each AAR's classes
# into target/classes, then Debian's aapt makes R (target/generated-sources/r) and
# target/resources.ap_ (resources and assets, for Robolectric) from the app's and the AARs' res.
set -e
cd "$(dirname "$0")"
mkdir -p target/classes target/generated-sources/r
res=
packages=
for aar in "$PWD"/target/aar/*.aar; do
	dir=${aar%.aar}
	rm -rf "$dir" && mkdir "$dir"
	(cd "$dir" && jar xf "$aar")
	if [ -f "$dir/classes.jar" ]; then
		(cd target/classes && jar xf "$dir/classes.jar")
	fi
	if [ -d "$dir/res" ]; then
		# aapt 1 knows no <id name=...> of aapt 2
		find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
		res="$res -S $dir/res"
	fi
	package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
	packages="$packages${packages:+:}$package"
done
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
	-M src/main/AndroidManifest.xml -S src/main/res $res -A src/main/assets \
	--extra-packages "$packages" -J target/generated-sources/r -F target/resources.ap_
