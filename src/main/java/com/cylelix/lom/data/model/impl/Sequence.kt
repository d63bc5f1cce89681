/*
 * Holds a uid with a Training and a Coaching, all read-only.
 */
package com.cylelix.lom.data.model.impl

class Sequence(val uid: String, val training: Training, val coaching: Coaching)
