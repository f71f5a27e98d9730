#!/usr/bin/env bash
# Pripravi vse, co server a testy potrebuji na tomto stroji: databazi eneschopenka se schematem
# na lokalnim PostgreSQL a klice a certifikaty pro nahradu CSSZ (stubs/keys.sh).
set -e
cd "$(dirname "$0")"
export PGOPTIONS="-c client_min_messages=warning"
psql="psql -h 127.0.0.1 -U postgres -v ON_ERROR_STOP=1 -q"
$psql -d postgres -tAc "SELECT 1 FROM pg_database WHERE datname = 'eneschopenka'" | grep -q 1 \
    || $psql -d postgres -c "CREATE DATABASE eneschopenka"
$psql -d eneschopenka -f src/main/resources/db/schema.sql
bash stubs/keys.sh
