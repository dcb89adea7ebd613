#!/bin/sh
# Stand-in for the user's own client program, for tries and tests: it decides nothing. It writes
# the joint actions of the file given as its argument, one per line, and after each reads the
# server's reply up to the percept line (the level text comes first), which it echoes to stderr.
while IFS= read -r action <&3; do
	printf '%s\n' "$action"
	while :; do
		IFS= read -r reply || exit 0
		case $reply in
		'['*) echo "$reply" >&2; break ;;
		esac
	done
done 3< "$1"
