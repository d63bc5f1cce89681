/*
 * Holds only a read-only uid string.
 */
package com.cylelix.lom.data.model.impl

class Training(val uid: String)
