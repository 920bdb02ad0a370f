#!/bin/bash
# Builds the stand-in for the face engine's native libraries (see citrus.h) into OUT_DIR as
# libCitrusFaceLib.so and libCitrusBlackcat.so, the names System.loadLibrary asks for, with the
# machine's g++, the JDK's JNI headers and Debian's OpenCV (libopencv-objdetect-dev, opencv-data).
# Called by pom.xml before the tests; usage: build.sh OUT_DIR JAVA_HOME
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
out=$1
java_home=$2
mkdir -p "$out"
flags=(-O2 -fPIC -shared -std=c++11 -I"$java_home/include" -I"$java_home/include/linux" -I/usr/include/opencv4)
if [ ! -f "$out/libCitrusFaceLib.so" ] || [ -n "$(find "$here" -newer "$out/libCitrusFaceLib.so" -type f)" ]; then
    g++ "${flags[@]}" "$here/facelib.cpp" \
        -o "$out/libCitrusFaceLib.so" -lopencv_objdetect -lopencv_imgproc -lopencv_core
fi
if [ ! -f "$out/libCitrusBlackcat.so" ] || [ -n "$(find "$here" -newer "$out/libCitrusBlackcat.so" -type f)" ]; then
    g++ "${flags[@]}" "$here/blackcat.cpp" -o "$out/libCitrusBlackcat.so" -lopencv_core
fi
