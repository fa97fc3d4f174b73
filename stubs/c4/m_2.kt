// Stand-in for the ad SDK's load error.
package c4

class m_2(message: String) : a_2(message)
