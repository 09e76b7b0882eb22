package callbacks

/** Told when a form's attachments change. */
fun interface AttachmentCallback {
    fun onChanged()
}
