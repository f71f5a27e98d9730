#!/usr/bin/env bash
# Makes the keys and certificates for local runs and tests (a local CA, the HTTPS key of the
# CSSZ stand-in, the "central" instance's HTTPS key and the client certificates).
# None of them are committed (see .gitignore). Uses keytool (JDK) only. Idempotent: every file
# is created only where it is missing; delete a file to have it made again.
set -euo pipefail
cd "$(dirname "$0")/.."

PW=changeit
KEYS=stubs/keys
CA=$KEYS/ca.p12
TMP=$(mktemp -d)
trap 'rm -rf "$TMP"' EXIT
created=0

# keytool, quiet unless it fails
kt() { keytool "$@" >"$TMP/keytool.log" 2>&1 || { cat "$TMP/keytool.log" >&2; return 1; }; }
randpw() { local raw; raw=$(head -c 4096 /dev/urandom | LC_ALL=C tr -dc A-Za-z0-9); printf '%s' "${raw:0:16}"; }

mkdir -p "$KEYS"
if [[ ! -f $CA ]]; then
  kt -genkeypair -noprompt -alias ca -dname "CN=Local test CA eneschopenka - not for production" \
    -keyalg RSA -keysize 2048 -validity 3650 -ext bc:c -ext ku:c=keyCertSign,cRLSign \
    -keystore "$CA" -storetype PKCS12 -storepass "$PW" -keypass "$PW"
  echo "created $CA"; created=$((created + 1))
  for f in "$KEYS"/truststore.p12 "$KEYS"/{cssz,central,unlisted}.p12 data/sukl/test.pfx central/data/sukl/test.pfx; do
    if [[ -f $f ]]; then echo "warning: $f was made by an earlier CA; delete it and run again" >&2; fi
  done
fi
kt -exportcert -rfc -alias ca -keystore "$CA" -storepass "$PW" -file "$TMP/ca.crt"

if [[ ! -f $KEYS/truststore.p12 ]]; then
  kt -importcert -noprompt -alias ca -file "$TMP/ca.crt" \
    -keystore "$KEYS/truststore.p12" -storetype PKCS12 -storepass "$PW"
  echo "created $KEYS/truststore.p12"; created=$((created + 1))
fi

# leaf FILE ALIAS PASSWORD DNAME [SAN]: key pair signed by the CA, stored with its chain.
leaf() {
  local file=$1 alias=$2 pw=$3 dname=$4 san=${5:-}
  [[ -f $file ]] && return 0
  local ks=$TMP/$alias.p12 ext=(-ext ku:c=digitalSignature,keyEncipherment -ext eku=serverAuth,clientAuth)
  [[ -n $san ]] && ext+=(-ext "san=$san")
  rm -f "$ks"
  kt -genkeypair -noprompt -alias "$alias" -dname "$dname" -keyalg RSA -keysize 2048 -validity 3650 \
    -keystore "$ks" -storetype PKCS12 -storepass "$pw" -keypass "$pw"
  kt -certreq -alias "$alias" -keystore "$ks" -storepass "$pw" -file "$TMP/$alias.csr"
  kt -gencert -alias ca -keystore "$CA" -storepass "$PW" -validity 3650 "${ext[@]}" \
    -infile "$TMP/$alias.csr" -outfile "$TMP/$alias.crt" -rfc
  # Import the CA so the reply's chain can be built, then drop it: one PrivateKeyEntry only.
  kt -importcert -noprompt -alias ca -file "$TMP/ca.crt" -keystore "$ks" -storepass "$pw"
  kt -importcert -noprompt -alias "$alias" -file "$TMP/$alias.crt" -keystore "$ks" -storepass "$pw"
  kt -delete -alias ca -keystore "$ks" -storepass "$pw"
  mkdir -p "$(dirname "$file")"
  mv "$ks" "$file"
  echo "created $file ($dname)"; created=$((created + 1))
}

# pfx FILE DNAME: client key store with a random password kept next to it in *.pwd.
pfx() {
  local file=$1 dname=$2 pwd=${1%.pfx}.pwd pw
  [[ -f $file ]] && return 0
  pw=$(randpw)
  mkdir -p "$(dirname "$file")"
  printf '%s\n' "$pw" > "$pwd"
  leaf "$file" test "$pw" "$dname"
  chmod 600 "$file" "$pwd"
  echo "created $pwd"; created=$((created + 1))
}

leaf "$KEYS/cssz.p12" cssz "$PW" "CN=ws.cssz.cz" "dns:ws.cssz.cz,dns:t-ws.cssz.cz,dns:localhost"
leaf "$KEYS/central.p12" central "$PW" "CN=localhost" "dns:localhost,ip:127.0.0.1"
pfx data/sukl/test.pfx "CN=eneschopenka-local"
pfx central/data/sukl/test.pfx "CN=eneschopenka-central"
leaf "$KEYS/unlisted.p12" unlisted "$PW" "CN=neznamy-klient"

echo "keys.sh: $created file(s) created"
