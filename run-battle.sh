#!/bin/sh
# Builds the robot and runs battles/Exterminans2oo8.battle in Debian's Robocode: headless,
# printing the results table, or in Robocode's window when started with --window.
set -e
cd "$(dirname "$0")"
mvn -q -B -DskipTests package
# Robocode's working directory, kept out of git; the robot and the sample robots are on its
# development path.
WD="$PWD/target/robocode"
mkdir -p "$WD/config" "$WD/robots"
echo "robocode.options.development.path=$PWD/target/classes,/usr/share/games/robocode/robots" \
	> "$WD/config/robocode.properties"
if [ "$1" = --window ]; then
	set --
else
	set -- -nodisplay -results "$WD/results.txt"
fi
java --add-opens java.base/sun.net.www.protocol.jar=ALL-UNNAMED --add-opens java.desktop/sun.awt=ALL-UNNAMED \
	-DWORKINGDIRECTORY="$WD" -cp /usr/share/java/robocode.jar robocode.Robocode \
	-battle "$PWD/battles/Exterminans2oo8.battle" "$@"
[ $# -eq 0 ] || cat "$WD/results.txt"
