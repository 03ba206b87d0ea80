// Moshi's parameterized type under a shortened name: hands the work on to com.squareup.moshi.Types.
package za

import com.squareup.moshi.Types
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

fun c_2(ownerType: Type?, rawType: Type, typeArguments: Array<Type>): ParameterizedType =
    if (ownerType == null) Types.newParameterizedType(rawType, *typeArguments)
    else Types.newParameterizedTypeWithOwner(ownerType, rawType, *typeArguments)
