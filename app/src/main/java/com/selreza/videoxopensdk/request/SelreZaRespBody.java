/*
 * Response body model that holds only the numeric return code.
 */
package com.selreza.videoxopensdk.request;

public class SelreZaRespBody {
    public int code;//返回码
}
