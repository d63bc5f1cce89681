/*
 * Holds a uid and a Training, both read-only.
 */
package com.cylelix.lom.data.model.impl

class Coaching(val uid: String, val training: Training)
