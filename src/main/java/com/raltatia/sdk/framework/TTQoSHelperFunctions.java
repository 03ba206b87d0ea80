package com.raltatia.sdk.framework;

class TTQoSHelperFunctions {
}
