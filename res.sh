# Run by Maven in generate-sources (see pom.xml), from the project root.
set -e
# 1. The app's AARs (runtime scope) into target/aars, group id in the name ("library-2.4.aar" occurs twice).
mvn -q dependency:copy-dependencies -DincludeScope=runtime -DincludeTypes=aar -Dmdep.prependGroupId=true -DoutputDirectory=target/aars
rm -rf target/aar-x; mkdir -p target/aar-x target/classes target/generated-sources/r target/test-classes/com/android/tools
S=""; P=""; A=""
for f in target/aars/*.aar; do
  n=$(basename $f .aar); d=target/aar-x/$n; mkdir -p $d; unzip -qo $f -d $d
  # 2. Library classes go straight into target/classes, so javac and the tests see them.
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d target/classes -x 'META-INF/*'
  # 3. Every library package gets an R class; old support-library resources clash with AndroidX and are left out.
  pk=$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2); P="$P:$pk"
  case $n in com.android.support.*) ;; *) [ -d $d/res ] && S="$S -S $d/res";; esac
  [ -d $d/assets ] && A="$A -A $d/assets"
done
# 4. One aapt run: R.java for the app and every library package, and a resource APK for Robolectric.
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r $A \
  --extra-packages ${P#:} -F target/app.ap_
# 5. Robolectric reads the merged manifest and resources from this file (binary resources mode).
cat > target/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/app.ap_
android_custom_package=com.jj.dashcam
P
# 6. Robolectric's own AAR dependencies (androidx.test) into the test classes.
mvn -q dependency:copy-dependencies -DincludeScope=test -DincludeGroupIds=androidx.test,androidx.test.espresso -DincludeTypes=aar -DoutputDirectory=target/test-aars
for f in target/test-aars/*.aar; do unzip -p $f classes.jar > target/t.jar; unzip -qo target/t.jar -d target/test-classes -x 'META-INF/*'; done
