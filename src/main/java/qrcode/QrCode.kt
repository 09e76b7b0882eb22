package qrcode

/** A QR code found in a camera frame, with the text it holds. */
data class QrCode(val value: String)
