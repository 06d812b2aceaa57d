package com.didi.one.login.io;

public class BitmapDeserializer {
}
