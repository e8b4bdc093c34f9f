/*
 * natvuuid: the native UUID generator that com.bellato.UID loads, for Linux, on libuuid.
 */

#include <jni.h>
#include <uuid/uuid.h>

/*
 * Fills bytes_c with a new UUID from the system's generator and returns 0.
 *
 * libuuid gives the bytes in the order of its string form; UID prints its first three
 * groups little-endian (bytes 3,2,1,0 - 5,4 - 7,6), so those groups are reversed here and
 * toString() shows the same text as uuid_unparse().
 */
JNIEXPORT jint JNICALL Java_com_bellato_UID_osCreate(JNIEnv *env, jclass cls, jbyteArray bytes_c)
{
    static const int order[16] = { 3, 2, 1, 0, 5, 4, 7, 6, 8, 9, 10, 11, 12, 13, 14, 15 };
    uuid_t uuid;
    jbyte out[16];
    int i;

    uuid_generate(uuid);
    for (i = 0; i < 16; i++) {
        out[i] = (jbyte)uuid[order[i]];
    }
    (*env)->SetByteArrayRegion(env, bytes_c, 0, 16, out);
    return 0;
}
