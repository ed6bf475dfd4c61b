set -e
npm ci
mvn dependency:copy-dependencies
c=node_modules/@capacitor/android/capacitor/src/main
d=target/dependency
for a in $d/*.aar; do
    unzip -qo $a -d ${a%.aar}
    unzip -qo ${a%.aar}/classes.jar -d target/classes
    p=$p:$(grep -oP 'package="\K[^"]+' ${a%.aar}/AndroidManifest.xml)
done
for r in $d/*/res $c/res src/main/res; do
    aapt2 compile --dir $r -o target/$((++n)).zip
done
aapt2 link --debug-mode -o target/app.apk -I $d/android-all-*.jar --manifest src/main/AndroidManifest.xml \
    -A $c/assets -A src/main/assets --java target/gen --custom-package com.getcapacitor.android \
    --extra-packages ${p#:} target/*.zip
javac -encoding UTF-8 -d target/classes -cp "target/classes:$d/*" $(find $c/java target/gen -name '*.java')
mvn test
