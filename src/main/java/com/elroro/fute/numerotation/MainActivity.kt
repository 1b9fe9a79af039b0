/*
 * Android activity hosting the Flutter UI, inheriting all behavior from FlutterActivity unchanged.
 */
package com.elroro.fute.numerotation

import io.flutter.embedding.android.FlutterActivity

class MainActivity : FlutterActivity() {

}
