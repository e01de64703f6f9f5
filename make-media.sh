#!/usr/bin/env bash
# Makes the placeholder art and the short tones that the app and stubs/soundpack ship
# (needs: apt-get install imagemagick sox). Their output is committed; the build does not run it.
set -e
cd "$(dirname "$0")"
d=src/main/res/drawable
mkdir -p $d src/main/res/raw stubs/soundpack/res/raw
/usr/bin/convert -size 64x64 xc:none -fill '#4da6ff' -draw 'circle 32,32 32,4' $d/button.png
/usr/bin/convert -size 24x24 xc:none -fill '#ff8c00' \
	-draw 'polygon 12,0 15,9 24,9 17,14 20,24 12,18 4,24 7,14 0,9 9,9' $d/star.png
/usr/bin/convert -size 48x48 xc:none -fill '#2e8b57' -draw 'roundrectangle 2,2 45,45 8,8' $d/icon.png
tone() { sox -n -r 22050 -b 16 -c 1 "$1" synth 0.08 sine "$2" fade 0 0.08 0.05; }
tone src/main/res/raw/sound_puchi.wav 1200
tone stubs/soundpack/res/raw/sound_pop_high.wav 2000
tone stubs/soundpack/res/raw/sound_pop_low.wav 500
