package com.brironex.BriroNex.activity

import com.brironex.data.contentful.ProductList
import org.json.JSONObject

/** Products offered beside an order confirmation, with the location's voucher if one is configured. */
data class AttachmentInfo(val productList: ProductList, val voucherInfo: AttachmentVoucherInfo?)

/** A voucher offered with the attachments; an entry without a code fails to construct. */
class AttachmentVoucherInfo(json: JSONObject) {
    val code: String = json.getString("code")
}
