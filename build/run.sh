#!/usr/bin/env bash
# Starts the app under Robolectric with the intent given by the arguments (see README.md) and
# prints what it shows: the texts on screen, open dialogs, toasts and notifications.
set -euo pipefail
cd "$(dirname "$0")/.."
bash build/prepare.sh
mvn -q test-compile
mvn -q surefire:test -Dtest=launcher.Launch -Dsurefire.failIfNoSpecifiedTests=false -Dlaunch.args="$*" \
  | grep -v '^\[Robolectric\] WARN'
