/* Stand-in for the OCR engine's native library (not the real one): an empty shared library that
   the build compiles into target/libtrecapi.so, so that OcrEngine's System.load has a library to
   load. The engine's behaviour lives in the Java stand-in, stubs/com/syrirex/TRECAPIPImpl.java. */
