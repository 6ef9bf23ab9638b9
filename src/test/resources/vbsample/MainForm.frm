VERSION 5.00
Begin VB.Form MainForm 
   Caption         =   "Customers"
   ClientHeight    =   3090
   ClientLeft      =   60
   ClientTop       =   450
   ClientWidth     =   4680
   LinkTopic       =   "Form1"
   ScaleHeight     =   3090
   ScaleWidth      =   4680
   StartUpPosition =   3  'Windows Default
   Begin VB.CommandButton cmdLoad 
      Caption         =   "Load"
      Height          =   495
      Left            =   240
      TabIndex        =   0
      Top             =   240
      Width           =   1215
   End
End
Attribute VB_Name = "MainForm"
Attribute VB_GlobalNameSpace = False
Attribute VB_Creatable = False
Attribute VB_PredeclaredId = True
Attribute VB_Exposed = False
Option Explicit

Private mCustomer As Customer

Private Sub Form_Load()
    Set mCustomer = New Customer
    DBAccess.OpenConnection
End Sub

Private Sub cmdLoad_Click()
    Dim ok As Boolean
    Dim title As String
    ok = mCustomer.LoadCustomer(1)
    If ok Then
        title = Utils.FormatName(mCustomer.Name, "Smith")
        MsgBox title
    End If
End Sub
