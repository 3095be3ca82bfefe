#!/usr/bin/env bash
# Android part of the Maven build (no Gradle, no Android SDK); run by maven-antrun-plugin at
# generate-sources, right after maven-dependency-plugin wrote target/aars.txt (every transitive AAR,
# ':'-separated, in class path order). It:
#   1. unzips each AAR into target/aars/<group>_<artifact>-<version>/ (skipped when unchanged);
#   2. jetifies (build/Jetify.java, jetifier-processor from the plugin class path) the AARs outside
#      androidx / material / com.android.support whose classes, res or manifest still name
#      android.support, and uses the jetified copy (target/jetified/) instead;
#   3. unzips every AAR's classes.jar and libs/*.jar into target/classes with `unzip -n` (the first
#      one wins, as on a class path), leaving out META-INF signatures;
#   4. runs Debian's aapt over src/main/res + every AAR's res (app first: highest priority) and the
#      merged assets: R.java for the app and every AAR package into target/generated-sources/r,
#      resources into target/resources.ap_ (skipped when no input changed);
#   5. writes target/test-classes/com/android/tools/test_config.properties for Robolectric.
# Needs: bash, unzip, aapt, android-framework-res (Debian: apt-get install aapt android-framework-res unzip).
#
# Environment (set by the pom; the defaults suit a run by hand from the project directory, except
# JETIFIER_CLASSPATH, needed only when an AAR must be jetified):
#   PROJECT_DIR, TARGET_DIR, AARS_FILE, LOCAL_REPO, JAVA_CMD, JETIFIER_CLASSPATH,
#   ANDROID_FRAMEWORK_RES (default /usr/share/android-framework-res/framework-res.apk)
set -euo pipefail

# bump when the way AARs are prepared changes, so that old unpacked copies are redone
SCRIPT_VERSION=1

PROJECT_DIR=${PROJECT_DIR:-$(cd "$(dirname "${BASH_SOURCE[0]}")/.." && pwd)}
TARGET_DIR=${TARGET_DIR:-$PROJECT_DIR/target}
AARS_FILE=${AARS_FILE:-$TARGET_DIR/aars.txt}
LOCAL_REPO=${LOCAL_REPO:-$HOME/.m2/repository}
JAVA_CMD=${JAVA_CMD:-java}
JETIFIER_CLASSPATH=${JETIFIER_CLASSPATH:-}
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

MANIFEST=$PROJECT_DIR/src/main/AndroidManifest.xml
RES_DIR=$PROJECT_DIR/src/main/res
ASSETS_DIR=$PROJECT_DIR/src/main/assets

AAR_ROOT=$TARGET_DIR/aars
JETIFIED_DIR=$TARGET_DIR/jetified
CLASSES_DIR=$TARGET_DIR/classes
R_DIR=$TARGET_DIR/generated-sources/r
RES_APK=$TARGET_DIR/resources.ap_
MERGED_ASSETS=$TARGET_DIR/merged-assets
AAPT_STAMP=$TARGET_DIR/aapt.stamp
TEST_CONFIG=$TARGET_DIR/test-classes/com/android/tools/test_config.properties

log() { echo "[prepare-android] $*"; }
die() { echo "[prepare-android] ERROR: $*" >&2; exit 1; }

command -v unzip >/dev/null || die "unzip not found (apt-get install unzip)"
command -v aapt >/dev/null || die "aapt not found (apt-get install aapt)"
[ -f "$FRAMEWORK_RES" ] || die "$FRAMEWORK_RES not found (apt-get install android-framework-res)"
[ -f "$MANIFEST" ] || die "$MANIFEST not found"
[ -f "$AARS_FILE" ] || die "$AARS_FILE not found (maven-dependency-plugin build-classpath writes it)"

mkdir -p "$AAR_ROOT" "$JETIFIED_DIR" "$CLASSES_DIR" "$R_DIR"

# package="..." of an AndroidManifest.xml
manifest_package() {
    sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$1" 2>/dev/null | head -n 1
}

# <group>_<file name without .aar> for an AAR in the local repository, else the file name
aar_name() {
    local path=$1 file rel vdir adir
    file=$(basename "$path" .aar)
    case $path in
        "$LOCAL_REPO"/*)
            rel=${path#"$LOCAL_REPO"/}
            vdir=$(dirname "$rel"); adir=$(dirname "$vdir")
            echo "$(dirname "$adir" | tr / .)_$file" ;;
        *) echo "$file" ;;
    esac
}

# does an unpacked AAR still name android.support (classes, res, manifest)?
names_support() (
    set +o pipefail
    local dir=$1 jar
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] || continue
        if unzip -p "$jar" '*.class' 2>/dev/null | grep -aq 'android/support/'; then return 0; fi
    done
    if [ -d "$dir/res" ] && grep -rqa 'android\.support\.' "$dir/res"; then return 0; fi
    grep -qa 'android\.support\.[a-z]*\.[A-Za-z]' "$dir/AndroidManifest.xml" 2>/dev/null && return 0
    return 1
)

# android/support class names that the class files of an unpacked AAR still name
support_refs() (
    set +o pipefail
    local dir=$1 jar
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] || continue
        unzip -p "$jar" '*.class' 2>/dev/null | grep -aoE 'android/support/[A-Za-z0-9_/$]*[A-Za-z0-9_$]' || true
    done | sort -u
)

# ---------------------------------------------------------------- 1. unpack, 2. jetify
AARS=()
if [ -s "$AARS_FILE" ]; then
    IFS=: read -r -a AARS < "$AARS_FILE" || true
fi
log "${#AARS[@]} AARs in $(basename "$AARS_FILE")"

NAMES=()
TO_JETIFY=()      # pairs: in out
declare -A STAMP_OF=()
for aar in "${AARS[@]}"; do
    [ -n "$aar" ] || continue
    [ -f "$aar" ] || die "AAR not found: $aar"
    name=$(aar_name "$aar")
    NAMES+=("$name")
    dest=$AAR_ROOT/$name
    stamp="v$SCRIPT_VERSION $aar $(stat -c '%s %Y' "$aar")"
    STAMP_OF[$name]=$stamp
    if [ -f "$dest/.prepared" ] && [ "$(cat "$dest/.prepared")" = "$stamp" ]; then
        continue
    fi
    rm -rf "$dest"
    mkdir -p "$dest"
    unzip -q -o "$aar" -d "$dest"
    case $name in
        androidx.*|com.google.android.material_*|com.android.support*) ;;
        *)
            if names_support "$dest"; then
                TO_JETIFY+=("$aar" "$JETIFIED_DIR/$name.aar")
                continue
            fi ;;
    esac
    printf '%s\n' "$stamp" > "$dest/.prepared"
done

if [ ${#TO_JETIFY[@]} -gt 0 ]; then
    [ -n "$JETIFIER_CLASSPATH" ] || die "JETIFIER_CLASSPATH is not set (the pom passes maven.plugin.classpath)"
    for ((i = 1; i < ${#TO_JETIFY[@]}; i += 2)); do
        log "jetifying $(basename "${TO_JETIFY[i]}" .aar)"
        rm -f "${TO_JETIFY[i]}"
    done
    "$JAVA_CMD" -cp "$JETIFIER_CLASSPATH" "$PROJECT_DIR/build/Jetify.java" "${TO_JETIFY[@]}"
    for ((i = 1; i < ${#TO_JETIFY[@]}; i += 2)); do
        out=${TO_JETIFY[i]}
        name=$(basename "$out" .aar)
        dest=$AAR_ROOT/$name
        [ -f "$out" ] || die "jetifier wrote no $out"
        rm -rf "$dest"
        mkdir -p "$dest"
        unzip -q -o "$out" -d "$dest"
        # what jetifier leaves (e.g. android.support.v4.media, which androidx.media still names so)
        support_refs "$dest" > "$dest/.support-refs"
        echo jetified > "$dest/.jetified"
        printf '%s\n' "${STAMP_OF[$name]}" > "$dest/.prepared"
    done
fi
JETIFIED_NAMES=()
for name in "${NAMES[@]}"; do
    if [ -f "$AAR_ROOT/$name/.jetified" ]; then JETIFIED_NAMES+=("$name"); fi
done
if [ ${#JETIFIED_NAMES[@]} -gt 0 ]; then log "jetified: ${JETIFIED_NAMES[*]}"; fi

# ---------------------------------------------------------------- 3. classes into target/classes
# unzip -n never replaces a file: when the set of AARs changed since the last run, start from an
# empty target/classes (maven-compiler-plugin then recompiles the sources)
CLASSES_STAMP=$AAR_ROOT/.classes-stamp
classes_stamp=$(for name in "${NAMES[@]}"; do echo "${STAMP_OF[$name]}"; done)
if [ -f "$CLASSES_STAMP" ] && [ "$(cat "$CLASSES_STAMP")" != "$classes_stamp" ]; then
    log "the AARs changed: emptying ${CLASSES_DIR#"$PROJECT_DIR"/}"
    rm -rf "$CLASSES_DIR"
    mkdir -p "$CLASSES_DIR"
fi
rm -f "$CLASSES_STAMP"
for name in "${NAMES[@]}"; do
    dir=$AAR_ROOT/$name
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] || continue
        rc=0
        unzip -q -n "$jar" -d "$CLASSES_DIR" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' \
            'META-INF/*.EC' 'META-INF/MANIFEST.MF' 'module-info.class' 'META-INF/versions/*' \
            >/dev/null 2>&1 || rc=$?
        # 1: warnings (an empty classes.jar), 11: nothing left after the exclusions
        case $rc in 0|1|11) ;; *) die "unzip $jar failed ($rc)" ;; esac
    done
done
printf '%s\n' "$classes_stamp" > "$CLASSES_STAMP"
log "AAR classes in ${CLASSES_DIR#"$PROJECT_DIR"/}"

# android/support names left in jetified AARs that no AAR provides
for name in "${JETIFIED_NAMES[@]}"; do
    [ -s "$AAR_ROOT/$name/.support-refs" ] || continue
    missing=()
    while read -r ref; do
        if [ ! -f "$CLASSES_DIR/$ref.class" ]; then missing+=("$ref"); fi
    done < "$AAR_ROOT/$name/.support-refs"
    if [ ${#missing[@]} -gt 0 ]; then
        log "warning: $name still names ${#missing[@]} android/support class(es) that no AAR provides: ${missing[*]}"
    fi
done

# ---------------------------------------------------------------- 4. aapt
APP_PACKAGE=$(manifest_package "$MANIFEST")
[ -n "$APP_PACKAGE" ] || die "no package= in $MANIFEST"

RES_ARGS=()
if [ -d "$RES_DIR" ]; then RES_ARGS+=(-S "$RES_DIR"); fi
# an R class only for the packages whose R some library class uses (each one is ~30k lines)
R_USES=$AAR_ROOT/.r-uses
if [ ! -f "$R_USES" ] || [ "$(head -n 1 "$R_USES")" != "$(echo "$classes_stamp" | cksum)" ]; then
    { echo "$classes_stamp" | cksum
      for name in "${NAMES[@]}"; do
          if [ -f "$AAR_ROOT/$name/classes.jar" ]; then unzip -p "$AAR_ROOT/$name/classes.jar"; fi
      done | grep -aoE '[A-Za-z0-9_/]+/R\$[a-z]+' | sed 's,/R\$.*,,; s,/,.,g' | sort -u
    } > "$R_USES"
fi
PACKAGES=()
declare -A SEEN=(["$APP_PACKAGE"]=1)
for name in "${NAMES[@]}"; do
    dir=$AAR_ROOT/$name
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        RES_ARGS+=(-S "$dir/res")
    fi
    pkg=$(manifest_package "$dir/AndroidManifest.xml")
    if [ -n "$pkg" ] && [ -z "${SEEN[$pkg]:-}" ] && grep -qxF "$pkg" "$R_USES"; then
        SEEN[$pkg]=1
        PACKAGES+=("$pkg")
    fi
done
EXTRA_PACKAGES=$(IFS=:; echo "${PACKAGES[*]}")

# merged assets: the app's first, then each AAR's (first wins)
rm -rf "$MERGED_ASSETS"
mkdir -p "$MERGED_ASSETS"
if [ -d "$ASSETS_DIR" ]; then cp -R "$ASSETS_DIR"/. "$MERGED_ASSETS"/; fi
for name in "${NAMES[@]}"; do
    if [ -d "$AAR_ROOT/$name/assets" ]; then cp -R -n "$AAR_ROOT/$name/assets"/. "$MERGED_ASSETS"/; fi
done

AAPT_CMD=(aapt package -f --auto-add-overlay --no-version-vectors -m -J "$R_DIR"
    -M "$MANIFEST" -I "$FRAMEWORK_RES" "${RES_ARGS[@]}" -A "$MERGED_ASSETS")
if [ -n "$EXTRA_PACKAGES" ]; then AAPT_CMD+=(--extra-packages "$EXTRA_PACKAGES"); fi
AAPT_CMD+=(-F "$RES_APK")

# inputs: the command, the AARs, and anything under the app's manifest, res and assets
fingerprint=$(printf '%s\n' "${AAPT_CMD[*]}"; for name in "${NAMES[@]}"; do echo "${STAMP_OF[$name]}"; done)
fresh=
if [ -f "$RES_APK" ] && [ -f "$AAPT_STAMP" ] && [ "$(cat "$AAPT_STAMP")" = "$fingerprint" ] \
        && [ -n "$(find "$R_DIR" -name R.java -print -quit)" ]; then
    newer=$(find "$MANIFEST" "$RES_DIR" "$ASSETS_DIR" -newer "$RES_APK" -print -quit 2>/dev/null || true)
    if [ -z "$newer" ]; then fresh=1; fi
fi
if [ -n "$fresh" ]; then
    log "aapt: resources unchanged, ${RES_APK#"$PROJECT_DIR"/} kept"
else
    log "aapt: app package $APP_PACKAGE, $(( ${#RES_ARGS[@]} / 2 )) res dirs, ${#PACKAGES[@]} extra packages"
    log "aapt: extra packages: $EXTRA_PACKAGES"
    rm -rf "$R_DIR" "$AAPT_STAMP"
    mkdir -p "$R_DIR"
    if ! "${AAPT_CMD[@]}"; then
        rm -f "$RES_APK"
        die "aapt failed"
    fi
    printf '%s\n' "$fingerprint" > "$AAPT_STAMP"
fi

# ---------------------------------------------------------------- 5. Robolectric's config
mkdir -p "$(dirname "$TEST_CONFIG")"
cat > "$TEST_CONFIG" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$RES_APK
android_custom_package=$APP_PACKAGE
EOF
log "wrote ${TEST_CONFIG#"$PROJECT_DIR"/}"
