// R8-merged class: the app's mapping of task results to and from their database rows, and a
// stand-in for Google Play services measurement's script interpreter (commandGroups: command name
// to group, defaultGroup: the default group), which runs only the variable, block, call and
// addition commands; the other commands are not rebuilt.
package com.google.android.gms.internal.measurement

import entities.TaskResultEntity
import network.state.NetworkStateMonitor
import results.TaskResult

class O1_2(@JvmField val kind: Int, @JvmField val flag: Boolean) {
    /**
     * Must hold a HashMap before addCommandGroup or evaluate runs, since both cast it; a group
     * added later replaces an earlier one for the same command name.
     */
    @JvmField var commandGroups: Any? = null
    /**
     * Used when a command name has no entry in commandGroups, so it must be a t_2 by then.
     */
    @JvmField var defaultGroup: Any? = null

    /** Registers a group of commands. */
    fun addCommandGroup(group: t_2) {
        for (command in group.a) (commandGroups as HashMap<Any?, Any?>)[command.name] = group
    }

    /** Evaluates [value] in [scope]: commands run, other values are their own result. */
    fun evaluate(scope: NetworkStateMonitor, value: o_2): o_2 {
        if (value !is r_2) return value
        val group = (commandGroups as HashMap<*, *>)[value.a] as t_2? ?: defaultGroup as t_2
        val command = G_2.valueOf(value.a)
        // A command that its group, or the default group, does not list is refused here.
        if (command !in group.a) throw IllegalArgumentException("Command not supported: ${value.a}")
        val operands = value.b
        // Operands are evaluated only when a case asks for them, recursively in the same scope;
        // name operands are never evaluated.
        fun operand(index: Int): o_2 = evaluate(scope, operands[index])
        fun name(index: Int) = (operands[index] as s_2).a
        return when (command) {
            G_2.GET -> scope.getVariable(name(0))
            G_2.VAR, G_2.CONST -> {
                // Operands come in name, value pairs, and an odd last name gets o_2.i: operands x,
                // 1, y define x as 1 and y as o_2.i.
                for (index in operands.indices step 2) {
                    scope.defineVariable(name(index), if (index + 1 < operands.size) operand(index + 1) else o_2.i)
                }
                o_2.i
            }
            // The value is evaluated first, then stored and returned.
            G_2.ASSIGN -> operand(1).also { scope.setVariable(name(0), it) }
            G_2.ADD -> h_2((operand(0) as h_2).c + (operand(1) as h_2).c)
            G_2.BLOCK -> scope.newChildScope().evaluateBlock(f(operands))
            G_2.RETURN -> i_2("return", if (operands.isEmpty()) o_2.i else operand(0))
            // The first operand must evaluate to a p_2; the rest are evaluated in order and passed
            // as its arguments.
            G_2.APPLY -> (operand(0) as p_2).a(scope, operands.indices.drop(1).map { operand(it) })
            else -> throw UnsupportedOperationException("${value.a} is not run by this stand-in")
        }
    }

    /** The task result of a stored row, or null for no row. */
    fun toTaskResult(entity: Any?): TaskResult? {
        // A non-null entity must be a TaskResultEntity, or the cast throws.
        val row = entity as TaskResultEntity? ?: return null
        return TaskResult(row.taskId, row.timestamp, row.data)
    }

    /** The row to store for [result]. */
    fun toEntity(result: TaskResult): TaskResultEntity? = TaskResultEntity(0, result.taskId, result.timestamp, result.data)
}
