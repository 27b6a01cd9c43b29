/*
 * Empty package-private interface; inside MasterBranchAdapter, the name MyViewHolder refers to the
 * nested class.
 */
package zenlazo.servicegenie;

interface MyViewHolder {
}
