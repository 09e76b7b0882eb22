package model

/** A value that ValueUnwrapper hands out. */
interface Entry
