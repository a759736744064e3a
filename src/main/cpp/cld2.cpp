// JNI wrapper that clsCLD2 loads as libcld2: detects the language of a text with CLD2.
#include <jni.h>
#include "compact_lang_det.h"

extern "C" JNIEXPORT jstring JNICALL
Java_com_talvaro_ttsengine_autotts_clsCLD2_nativeGetLanguage(JNIEnv* env, jclass, jstring txt)
{
	// Java's own UTF-8 (GetStringUTFChars gives modified UTF-8, which CLD2 does not take)
	jmethodID getBytes = env->GetMethodID(env->GetObjectClass(txt), "getBytes", "(Ljava/lang/String;)[B");
	jbyteArray bytes = (jbyteArray) env->CallObjectMethod(txt, getBytes, env->NewStringUTF("UTF-8"));
	jsize length = env->GetArrayLength(bytes);
	jbyte* buffer = env->GetByteArrayElements(bytes, NULL);
	// the summary call answers UNKNOWN_LANGUAGE ("un") where DetectLanguage would say English
	CLD2::Language language3[3];
	int percent3[3];
	int textBytes;
	bool reliable;
	CLD2::Language language = CLD2::ExtDetectLanguageSummary((const char*) buffer, length, true,
			language3, percent3, &textBytes, &reliable);
	env->ReleaseByteArrayElements(bytes, buffer, JNI_ABORT);
	return env->NewStringUTF(CLD2::LanguageCode(language));
}
