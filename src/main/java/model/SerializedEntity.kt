package model

/** A JSON value kept as its text, passed through unparsed. */
class SerializedEntity(val json: String)
