/*
 * Holds the custom permission name string used for JPush messages.
 */
package com.bridenix.zhaosubao;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.bridenix.zhaosubao.permission.JPUSH_MESSAGE";
    }
}
