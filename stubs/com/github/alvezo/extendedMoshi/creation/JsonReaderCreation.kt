// A replacement for the extended Moshi library's reader creation, which is not served: it hands
// the stream on to Moshi's JsonReader.
package com.github.alvezo.extendedMoshi.creation

import com.squareup.moshi.JsonReader
import java.io.InputStream
import okio.Okio

fun InputStream.toJsonReader(): JsonReader = JsonReader.of(Okio.buffer(Okio.source(this)))
