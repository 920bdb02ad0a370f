#!/bin/bash
# Builds the stand-ins for Fresco's native libraries (Android ABIs only in the AARs) into OUT_DIR,
# under the names SoLoader asks for: libimagepipeline.so (imagepipeline.cpp), libnative-imagetranscoder.so
# (transcoder.cpp, on Debian's libjpeg: libjpeg-dev) and libfb_jpegturbo.so, which the transcoder's
# loader loads first and of which nothing is called (the transcoder uses the machine's libjpeg): an
# empty library. With the machine's g++ and the JDK's JNI headers.
# Called by pom.xml before the tests; usage: build.sh OUT_DIR JAVA_HOME
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
out=$1
java_home=$2
mkdir -p "$out"
flags=(-O2 -fPIC -shared -std=c++11 -I"$java_home/include" -I"$java_home/include/linux")
stale() { [ ! -f "$out/$1" ] || [ -n "$(find "$here" -newer "$out/$1" -type f)" ]; }
if stale libimagepipeline.so; then
    g++ "${flags[@]}" "$here/imagepipeline.cpp" -o "$out/libimagepipeline.so"
fi
if stale libnative-imagetranscoder.so; then
    g++ "${flags[@]}" "$here/transcoder.cpp" -o "$out/libnative-imagetranscoder.so" -ljpeg
fi
if stale libfb_jpegturbo.so; then
    g++ "${flags[@]}" -x c++ /dev/null -o "$out/libfb_jpegturbo.so"
fi
