/*
 * Source-retained annotation that tags string parameters, fields, methods and locals holding one
 * of the login-source constants below. It is dropped at compile time, so nothing checks the value
 * at runtime.
 */
package com.quatazo.sdk.data;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.PARAMETER, ElementType.FIELD, ElementType.METHOD, ElementType.LOCAL_VARIABLE})
public @interface UserSource {

    // 社媒登陆
    String FACEBOOK = "facebook";
    String TWITTER = "twitter";
    String ONE_STORE = "one_store";
    String GOOGLE = "google";
    String NAVER = "naver";
    String APPLE = "apple";

    // 账号注册
    String ACCOUNT = "account";
    //手机注册号
    String PHONE = "phone";

    String EMAIL = "email";


}
