package com.raltatia.sdk.framework;

class TTQoSFileIO {
}
