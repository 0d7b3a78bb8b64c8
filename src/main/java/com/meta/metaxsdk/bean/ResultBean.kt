package com.meta.metaxsdk.bean

/**
 * Result handed to the SDK callbacks: code 0 is success; resultStr carries a raw response body,
 * resultBool a yes/no answer and resultInt an age.
 */
class ResultBean @JvmOverloads constructor(
    val resultCode: Int,
    val resultMsg: String? = null,
    val resultStr: String? = null
) {
    /**
     * resultBool stays null unless a Boolean or age constructor is used; resultInt stays 0 except
     * with the age constructor.
     */
    var resultBool: Boolean? = null
        private set
    var resultInt: Int = 0
        private set

    constructor(resultCode: Int, resultMsg: String?, resultBool: Boolean) : this(resultCode, resultMsg) {
        this.resultBool = resultBool
    }

    // An age answer counts as a positive result.
    constructor(resultCode: Int, resultMsg: String?, age: Int) : this(resultCode, resultMsg) {
        resultBool = true
        resultInt = age
    }

    constructor(resultCode: Int, resultBool: Boolean) : this(resultCode, null, resultBool)
}
