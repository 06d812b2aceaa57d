package com.didi.one.accmigrate;

public class MigrateAPi {
}
